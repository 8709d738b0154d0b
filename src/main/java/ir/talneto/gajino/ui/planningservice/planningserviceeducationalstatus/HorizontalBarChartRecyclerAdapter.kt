/*
 * Draws a list of label and percentage pairs as horizontal bars, one row per pair. A value from 0
 * to 100 inclusive shows the right-answer layout, and any other value shows the mistake layout.
 * Each branch sets the text at once, but sizes the bar inside a post callback, because layout
 * width and guideline positions are known only after the row has been laid out. Views are looked
 * up by id on every bind rather than cached in the holder.
 */
package ir.talneto.gajino.ui.planningservice.planningserviceeducationalstatus

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.RecyclerView
import ir.talneto.gajino.R
import java.text.DecimalFormat
import java.util.ArrayList
import kotlin.Pair

/**
 * Each pair holds the label first and the percentage second; the adapter keeps the list it is
 * given, so changes to it need a notify call to show.
 */
class HorizontalBarChartRecyclerAdapter(
    val context: Context,
    private val barItems: ArrayList<Pair<String, Float>>
) : RecyclerView.Adapter<HorizontalBarChartRecyclerAdapter.ViewHolder>() {


    override fun getItemCount(): Int {

        return barItems.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.bind(barItems[position], position)

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflates with the adapter's own context; attachToRoot is false because RecyclerView
        // attaches the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.horizontal_bar_chart_item, parent, false)

        return ViewHolder(view)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        fun bind(item: Pair<String, Float>, position: Int) {

            // "0.##" drops trailing zeros and rounds to at most two decimals: 40.0 shows as "40"
            // and 33.333 as "33.33". The range check below is inclusive, so 0 and 100 use the
            // right-answer bar.
            val decimalFormatter = DecimalFormat("0.##") // Define the formatting logic

            //** تنظیم نمودار به صورت راست چین برای اعداد مثبت
            if (item.second in 00.0F..100.0F) {
                ///1 - لی اوت پاسخ صحیح را نمایش و لی اوت پاسخ غلط را مخفی کن
                itemView.findViewById<ConstraintLayout>(R.id.right_answer_layout).visibility = View.VISIBLE
                itemView.findViewById<ConstraintLayout>(R.id.mistake_answer_layout).visibility = View.GONE

                ///2 - تنظیم اطلاعات برای پاسخ صحیح
                itemView.findViewById<AppCompatTextView>(R.id.right_label_txt).text = item.first

                itemView.findViewById<AppCompatTextView>(R.id.right_percent_txt).text = "${decimalFormatter.format(item.second)}%"


                ///3 - مقادیر مورد نیاز برای محاسبه تنظیم عرض نمودار نسبت به مقدار درصد موجود در دیتا ست

                val barImageLayoutParams =
                    itemView.findViewById<AppCompatImageView>(R.id.right_bar_img).layoutParams as ViewGroup.LayoutParams


                // Cast to MarginLayoutParams so that marginEnd can be set inside the post
                // callback.
                val percentTextViewLayoutParams =
                    itemView.findViewById<AppCompatTextView>(R.id.right_percent_txt).layoutParams as ViewGroup.MarginLayoutParams


                // Both layout-params objects are captured before posting, changed inside the
                // callback, and then assigned back so that the views lay out again.
                itemView.findViewById<ConstraintLayout>(R.id.right_answer_layout).post {

                    val mainLayoutWidth = itemView.findViewById<ConstraintLayout>(R.id.right_answer_layout).width

                    val barImageStartX = itemView.findViewById<Guideline>(R.id.right_guide_90).x
                    val barImageEndX = itemView.findViewById<Guideline>(R.id.right_guide_40).x

                    // The gap between the two guidelines in pixels, cut to an Int, is the width
                    // the bar is scaled against.
                    val maxBarWidth = (barImageStartX - barImageEndX).toInt()

                    // The percentage is cut to an Int before the integer math. For example, 75.6
                    // with a gap of 400 gives 75*400/105 = 285, plus 1, so 286. Dividing by 105
                    // keeps a 100% bar (381) inside the gap, and the +1 keeps 0% one pixel wide.
                    barImageLayoutParams.width = item.second.toInt() * maxBarWidth / 105 + 1


                    val dynamicBarWidth = barImageLayoutParams.width


                    itemView.findViewById<AppCompatImageView>(R.id.right_bar_img).layoutParams = barImageLayoutParams


                    // The text sits a fixed 120 px past the bar's end. With a layout width of
                    // 1000, guideline x 400 and a bar of 286, its x is 806, so marginEnd becomes
                    // 194.
                    val percentTextX = barImageEndX + dynamicBarWidth + 120

                    val marginRight = mainLayoutWidth - percentTextX

                    percentTextViewLayoutParams.marginEnd = marginRight.toInt()

                    itemView.findViewById<AppCompatTextView>(R.id.right_percent_txt).layoutParams = percentTextViewLayoutParams


                }


            }

            //** تنظیم نمودار به صورت چپ چین برای اعداد منفی
            else {

                ///1 - لی اوت پاسخ غلط را نمایش و لی اوت پاسخ صحیح را مخفی کن
                itemView.findViewById<ConstraintLayout>(R.id.right_answer_layout).visibility = View.GONE
                // Reached for negative values and for anything else outside 0..100.
                itemView.findViewById<ConstraintLayout>(R.id.mistake_answer_layout).visibility = View.VISIBLE


                ///2 - تنظیم اطلاعات برای پاسخ اشتباه
                itemView.findViewById<AppCompatTextView>(R.id.mistake_label_txt).text = item.first
                itemView.findViewById<AppCompatTextView>(R.id.mistake_percent_txt).text = "${decimalFormatter.format(item.second)}%"

                ///3 - مقادیر مورد نیاز برای محاسبه تنظیم عرض نمودار نسبت به مقدار درصد موجود در دیتا ست
                val barImageLayoutParams =
                    itemView.findViewById<AppCompatImageView>(R.id.mistake_bar_img).layoutParams as ViewGroup.LayoutParams


                itemView.findViewById<ConstraintLayout>(R.id.mistake_answer_layout).post {

                    val barImageStartX = itemView.findViewById<Guideline>(R.id.mistake_guide_40).x

                    val barImageEndX = itemView.findViewById<Guideline>(R.id.mistake_guide_17).x


                    val maxBarWidth = (barImageStartX - barImageEndX).toInt()

                    // The value is cut to an Int and its sign flipped, then scaled so that 33.33
                    // fills the gap. For example, -20.7 with a gap of 200 gives 20*200/33.33,
                    // about 120. Values below about -33.33 grow wider than the gap.
                    barImageLayoutParams.width = (item.second.toInt() * -1 * maxBarWidth / 33.33).toInt()

                    itemView.findViewById<AppCompatImageView>(R.id.mistake_bar_img).layoutParams = barImageLayoutParams


                }

            }


        }


    }

}
