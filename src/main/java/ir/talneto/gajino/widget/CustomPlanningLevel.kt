/*
 * Shows a planning level as a circular progress chart, a percentage label, a wave fill and a cup
 * image, all driven by one setProgress call with a value on a 0–100 scale.
 */
package ir.talneto.gajino.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.scwang.wave.MultiWaveHeader

import ir.talneto.gajino.R

import java.text.DecimalFormat

class CustomPlanningLevel @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private lateinit var wave: MultiWaveHeader
    lateinit var progressChart: CustomCircleProgressChart
    private lateinit var cupImg: AppCompatImageView
    private lateinit var percentTxt: AppCompatTextView

    init {
        initView(context)
    }

    private fun initView(context: Context?) {
        val view = LayoutInflater.from(context).inflate(
            R.layout.custom_planning_level,
            this, true
        )
        wave = view.findViewById(R.id.waveHeader)
        cupImg = view.findViewById(R.id.cup_img)
        progressChart = view.findViewById(R.id.progress_chart)
        percentTxt = view.findViewById(ir.gajino.myket.R.id.percent_txt)
    }

    fun setProgress(progress: Float) {
        // A zero progress is drawn on the chart as 0.5, while the label still reads 0%.
        if (progress != 0f)
            this.progressChart.progress = progress
        else
            progressChart.progress = 0.5f
        progressChart.invalidate()

        val df = DecimalFormat("0.#")
        // The pattern "0.#" keeps at most one decimal, so 66.67 shows as 66.7%.
        percentTxt.text = "${df.format(progress)}%"

        // Below 100, the wave gets a fraction, e.g. 40 becomes 0.4; exactly 100 uses 1.1.
        if (progress == 100f) {
            wave.setProgress(1.1f)
        } else {
            wave.setProgress(progress / 100)
        }

        // Only exactly 100 shows the gold cup; 99.9 still shows silver.
        if (progress == 100f) {
            cupImg.setImageResource(R.drawable.ic_gold_cup)
        } else {
            cupImg.setImageResource(R.drawable.ic_silver_cup)
        }

    }

}
