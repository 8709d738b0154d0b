/*
 * Draws a smooth line through CustomSmoothLine and lays a clickable point icon and percentage
 * label over each drawn point. setData hands the values to the line and installs an onDrawLine
 * callback, which on each draw removes the previous overlays and adds new ones placed by margins
 * from each point's coordinates. Labels use their point index as view id, which selectPoint uses
 * to find and highlight them.
 */
package ir.talneto.gajino.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import ir.talneto.gajino.R
import java.text.DecimalFormat

class CustomSmoothLineChart: RelativeLayout {

    private lateinit var smoothLine: CustomSmoothLine
    private lateinit var rootLayout: RelativeLayout
    /**
     * Views added by the last onDrawLine pass, kept so the next pass removes only these and leaves
     * the inflated children in place.
     */
    private val overlayViews = ArrayList<View>()

    constructor(context: Context?): super(context){
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs){
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle){
        initView(context)
    }

    private fun initView(context: Context?){
        // Inflating with attachToRoot true adds the layout under this view, so the lookups below
        // search its children.
        val view: View = LayoutInflater.from(context).inflate(R.layout.custom_smooth_line_chart, this, true)
        smoothLine= view.findViewById(R.id.smooth_line)
        rootLayout = view.findViewById(R.id.root_layout)

    }

    private fun selectPoint(view: AppCompatTextView) {
        // Labels carry their point index as id, so this clears the highlight on every label
        // present before marking the chosen one.
        for (index in smoothLine.points.indices) {
            // Resource 0 removes the background, and the ?. skips indices that got no label, such
            // as a skipped first or last point.
            rootView.findViewById<AppCompatTextView>(index)?.setBackgroundResource(0)
        }
        view.setBackgroundResource(R.drawable.ic_percent_box_chart)
    }

    @SuppressLint("ResourceAsColor")
    fun setData(values: ArrayList<Pair<String, PointF>>){
        // The values are copied into a new list, so later adds or removes on the caller's list do
        // not reach the line.
        smoothLine.setData(ArrayList(values))

        // Runs on each line draw; clearing the old overlays first keeps redraws from stacking
        // duplicate icons and labels.
        smoothLine.onDrawLine = {
            overlayViews.forEach { rootLayout.removeView(it) }
            overlayViews.clear()
            smoothLine.points.forEachIndexed { index, pointF ->
                // Add icon point chart
                if (!((index == 0 && smoothLine.hasPreviousValue) ||
                            (index == smoothLine.points.size - 1 && smoothLine.hasNextValue))) {
                    // A point reaches here only if it is shown: the first point is skipped when
                    // hasPreviousValue is set, and the last when hasNextValue is set.
                    val pointImage = AppCompatImageView(context)
                    val pointLayoutParams = LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // Margins are pixels from the layout's top left, so a point at (200, 300) puts
                    // the icon at (188, 264) and the label below at (135, 175).
                    pointLayoutParams.setMargins(pointF.x.toInt() - 12, pointF.y.toInt() - 36, 0, 0)
                    pointImage.layoutParams = pointLayoutParams
                    pointImage.setImageResource(R.drawable.ic_point_chart)

                    val percentTxt = AppCompatTextView(context)
                    val percentTxtLayoutParams = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    percentTxtLayoutParams.setMargins(pointF.x.toInt() - 65, pointF.y.toInt() - 125, 0, 0)
                    percentTxt.layoutParams = percentTxtLayoutParams
                    percentTxt.setTextColor(ContextCompat.getColor(context, R.color.black))
                    // The number comes from mPoints while placement uses points, and the pattern
                    // keeps at most one decimal, so 42.37 shows as 42.4% and 50.0 as 50%.
                    percentTxt.text = "${DecimalFormat("0.#").format(smoothLine.mPoints[index]!!.y)}%"
                    percentTxt.textSize = 12f
                    percentTxt.id = index
                    percentTxt.setPadding(45, 15, 45, 40)
                    percentTxt.typeface = ResourcesCompat.getFont(context, R.font.iran_sans_dn_regular)

                    pointImage.setOnClickListener { selectPoint(percentTxt) }
                    percentTxt.setOnClickListener { selectPoint(percentTxt) }

                    rootLayout.addView(percentTxt)
                    rootLayout.addView(pointImage)
                    overlayViews.add(percentTxt)
                    overlayViews.add(pointImage)
                }
            }
        }
    }
}
