/*
 * Draws one vertical bar per label/value pair: values from 0 to 100 grow a bar in one sub-layout,
 * and any other value grows a bar in a second sub-layout. Bar heights are set after layout by
 * measuring the gap between two guidelines. One row at a time is highlighted. Tapping a bar or its
 * label moves the highlight, rebinds every row and reports the row index through onPercentSelect.
 */
package ir.talneto.gajino.ui.planningservice.planningservicedetailchapterexam

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ir.talneto.gajino.R
import java.text.DecimalFormat
import java.util.ArrayList

class VerticalBarChartRecyclerAdapter(
        val context: Context,
        private val barItems: ArrayList<Pair<String, Float>>
) : RecyclerView.Adapter<VerticalBarChartRecyclerAdapter.ViewHolder>() {

    /**
     * Holds a row index, not a percent; it starts at 0, so the first row is highlighted until
     * another is chosen.
     */
    private var selectedPercent: Int = 0

    /**
     * Receives the tapped row's index after the highlight has moved; setCurrentPercent never calls
     * it.
     */
    var onPercentSelect: (percent: Int) -> Unit = {}

    override fun getItemCount(): Int = barItems.size

    /**
     * Moves the highlight without firing onPercentSelect, and rebinds all rows so the previous row
     * loses its background.
     */
    fun setCurrentPercent(position: Int) {
        selectedPercent = position
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(barItems[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater: LayoutInflater = LayoutInflater.from(context)
        val view: View = layoutInflater.inflate(R.layout.vertical_bar_chart_item, parent, false)

        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: Pair<String, Float>, position: Int) {
            // Keeps at most two decimals and drops trailing zeros, so 62.5 shows as "62.5%" and
            // 40.0 as "40%".
            val df = DecimalFormat("0.##")
            // Both ends are included, so 0 and 100 use the upward bar; negative values and values
            // above 100 take the other branch.
            if (item.second in 0.0f..100.0f) {
                // نمایش منحنی درصد موفقیت
                itemView.findViewById<ConstraintLayout>(R.id.right_answer_layout).visibility = View.VISIBLE
                itemView.findViewById<ConstraintLayout>(R.id.mistake_answer_layout).visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.date_txt).text = item.first
                itemView.findViewById<AppCompatTextView>(R.id.right_percent_txt).text = "${df.format(item.second)}%"

                val rightBar = itemView.findViewById<AppCompatImageView>(R.id.right_bar_img)
                val rightBarLayoutParams = rightBar.layoutParams as ViewGroup.LayoutParams
                val rightPercent = itemView.findViewById<AppCompatTextView>(R.id.right_percent_txt)
                val marginLayoutParams =  rightPercent.layoutParams as ViewGroup.MarginLayoutParams

                var barHeight = 0
                // Posted so the guideline y values are read after layout, once they have been
                // measured.
                itemView.findViewById<ConstraintLayout>(R.id.right_answer_layout).post {
                    val guide15Top = itemView.findViewById<Guideline>(R.id.right_guide_15).y
                    val guide70Top = itemView.findViewById<Guideline>(R.id.right_guide_70).y
                    barHeight = (guide70Top - guide15Top).toInt()
                    val barWidth = itemView.findViewById<ConstraintLayout>(R.id.right_answer_layout).width
                    // Truncates the value before scaling: with 400 px between the guides and a
                    // value of 62.5, the height is 400*62/100 = 248.
                    val height = (barHeight * item.second.toInt()) / 100
                    rightBarLayoutParams.height = height

                    rightBar.layoutParams = rightBarLayoutParams

                    // Places the label just above the bar top: 400 - 248 = 152 px.
                    marginLayoutParams.topMargin = barHeight - height
                    rightPercent.layoutParams = marginLayoutParams
                }
                if (position == selectedPercent) itemView.findViewById<AppCompatTextView>(R.id.right_percent_txt).background = ContextCompat.getDrawable(context, R.drawable.ic_percent_box_chart)
                else itemView.findViewById<AppCompatTextView>(R.id.right_percent_txt).background = null
            } else {
                // نمایش منحنی درصد عدم موفقیت
                itemView.findViewById<ConstraintLayout>(R.id.right_answer_layout).visibility = View.GONE
                itemView.findViewById<ConstraintLayout>(R.id.mistake_answer_layout).visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.date_txt).text = item.first
                itemView.findViewById<AppCompatTextView>(R.id.mistake_percent_txt).text = "${df.format(item.second)}%"

                val mistakeBar = itemView.findViewById<AppCompatImageView>(R.id.mistake_bar_img)
                val mistakeBarLayoutParams = mistakeBar.layoutParams as ViewGroup.MarginLayoutParams

                var barHeight = 0
                itemView.findViewById<ConstraintLayout>(R.id.mistake_answer_layout).post {
                    val guide15Top = itemView.findViewById<Guideline>(R.id.mistake_guide_70).y
                    val guide70Top = itemView.findViewById<Guideline>(R.id.guide_80).y

                    barHeight = (guide70Top - guide15Top).toInt()
                    // Negates the value, so a negative value gives a positive height: with 100 px
                    // between the guides and a value of -20, the height is 100*20/33.33, truncated
                    // to 60.
                    mistakeBarLayoutParams.height = (barHeight * item.second.toInt() * -1 / 33.33).toInt()

                    mistakeBar.layoutParams = mistakeBarLayoutParams
                }
                if (position == selectedPercent) itemView.findViewById<AppCompatTextView>(R.id.mistake_percent_txt).background = ContextCompat.getDrawable(context, R.drawable.ic_percent_box_chart)
                else itemView.findViewById<AppCompatTextView>(R.id.mistake_percent_txt).background = null
            }
            // All four listeners are set in both branches, and each rebind replaces them so they
            // capture the row's current position.
            itemView.findViewById<AppCompatTextView>(R.id.right_percent_txt).setOnClickListener {
                selectPercent(position)
            }
            itemView.findViewById<AppCompatImageView>(R.id.right_bar_img).setOnClickListener {
                selectPercent(position)
            }
            itemView.findViewById<AppCompatTextView>(R.id.mistake_percent_txt).setOnClickListener {
                selectPercent(position)
            }
            itemView.findViewById<AppCompatImageView>(R.id.mistake_bar_img).setOnClickListener {
                selectPercent(position)
            }
        }

        /**
         * Stores the index and rebinds every row so that only it gets the highlight background,
         * then passes the index to onPercentSelect.
         */
        private fun selectPercent(position: Int) {
            selectedPercent = position
            notifyDataSetChanged()
            onPercentSelect.invoke(position)
        }
    }
}
