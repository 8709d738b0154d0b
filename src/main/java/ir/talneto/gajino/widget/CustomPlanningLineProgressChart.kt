/*
 * Shows one progress value three ways in a single inflated layout: a line chart, a horizontal bar
 * and a percent label. Every constructor inflates and binds the views, so setProgress only works
 * after construction. Once the chart reports a change, the label is shifted along the line to
 * match the value.
 */
package ir.talneto.gajino.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import ir.talneto.gajino.R
import java.text.DecimalFormat
import java.text.Format

class CustomPlanningLineProgressChart : RelativeLayout {
    lateinit var progressChart: CustomLineProgressChart
    private lateinit var progressBar: ProgressBar

    lateinit var percent_txt: AppCompatTextView

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this
     * RelativeLayout and can be found by id here.
     */
    private fun initView(context: Context?) {
        val view =
            LayoutInflater.from(context).inflate(R.layout.planning_custom_line_progress_chart, this,
                true)
        progressChart = view.findViewById(R.id.progress_line)
        progressBar = view.findViewById(R.id.hr_progress_bar)
        percent_txt = view.findViewById(R.id.percent_txt)
    }

    fun setProgress(progress: Float) {
        // the chart and bar show 1 instead of 0, the label keeps the real value
        var chartProgress = progress
        // A zero input drives the chart and bar with 1, but the label and the listener below still
        // use the original progress.
        if (chartProgress == 0f) chartProgress = 1f
        progressChart.progress = chartProgress
        progressBar.progress = (chartProgress).toInt()
        // Keeps at most one decimal, so 12.34 shows as "12.3%" and 50 as "50%".
        val formated: Format = DecimalFormat("0.#")
        percent_txt.setText(formated.format(progress) + "%")
        progressChart.invalidate()
        // moves the percent label along the line once the chart has been drawn
        progressChart.setOnProgressChangedListener {
            // For example, width 500, offset 10 and progress 50 give (500 - 20) * 50 / 100 = 240,
            // so the right margin set below becomes 240 + 10 = 250.
            val dist = progress * (progressChart.width - (2 * progressChart.offset)) / 100f
            val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(0, 0, (dist + progressChart.offset).toInt(), 0)
            percent_txt.layoutParams = layoutParams
        }
    }


    constructor(context: Context?) : super(context) {
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context,
        attrs,
        defStyle) {
        initView(context)
    }

}
