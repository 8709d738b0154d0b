/*
 * Shows one row per exam video with its media title and keeps at most one row highlighted at a
 * time. A row click stores its position in the adapter's shared `selectedItemPos`. It then asks
 * RecyclerView to rebind both the previously highlighted row and the new one. `onBindViewHolder`
 * repaints each row with `selectedBg` or `defaultBg` by comparing its position to
 * `selectedItemPos`. Only after the highlight is updated does the click hand the row's `videoUrl`
 * to the `onClick` callback.
 */
package ir.talneto.gajino.ui.videoservice.solveExam

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.dto.OnlineExamVideoDTO

class SolveExamItemAdapter(
    val items: List<OnlineExamVideoDTO>,
    val context: Context,
    val onClick: (videoUrl: String) -> Unit
) : RecyclerView.Adapter<SolveExamItemAdapter.ViewHolder>() {
    /**
     * The value -1 means nothing is selected yet, so no position matches and every row binds with
     * the default style.
     */
    var selectedItemPos = -1
    /**
     * Remembers the row painted as selected last, so that row can be rebound and repainted with
     * the default style when another row is clicked.
     */
    var lastItemSelectedPos = -1
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Both branches are needed because recycled holders keep whatever styling they had from
        // their previous position.
        if (position == selectedItemPos) {
            holder.selectedBg()
        } else {
            holder.defaultBg()
        }
        holder.bind(examVideo = this.items[position], onClick = onClick)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.solve_exam_detail_items, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(binding: View) : RecyclerView.ViewHolder(binding) {
        private val icon: ImageView = itemView.findViewById(R.id.icon)
        private val layout: RelativeLayout = itemView.findViewById(R.id.root)

        fun bind(examVideo: OnlineExamVideoDTO, onClick: (videoUrl: String) -> Unit) {
            itemView.findViewById<TextView>(R.id.solve_subject).text = examVideo.examMediaTitle
            itemView.setOnClickListener {
                // Worked trace: the first click on row 2 sees last = -1, so it sets last = 2 and
                // rebinds row 2. A later click on row 5 rebinds row 2, now unselected, sets last =
                // 5 and rebinds row 5.
                selectedItemPos = adapterPosition
                if (lastItemSelectedPos == -1)
                    lastItemSelectedPos = selectedItemPos
                else {
                    notifyItemChanged(lastItemSelectedPos);
                    lastItemSelectedPos = selectedItemPos;
                }
                notifyItemChanged(selectedItemPos);

                // The callback runs after the rebinds are requested, with the URL of the item this
                // holder was last bound to.
                onClick(examVideo.videoUrl)
            }
        }

        /**
         * Paints the unselected look: regular arrow icon, white rectangle with 35px rounded
         * corners, and non-bold title text.
         */
        fun defaultBg() {
            icon.setImageResource(R.drawable.ic_arrow_right_regular)
            val backgroundShape = GradientDrawable()
            backgroundShape.shape = GradientDrawable.RECTANGLE
            backgroundShape.setColor(
                ContextCompat.getColor(
                    layout.context!!,
                    R.color.white
                )
            )
            backgroundShape.cornerRadius = 35f
            layout.setBackgroundDrawable(backgroundShape)
            // `Typeface.create` with NORMAL derives a non-bold variant of the current typeface,
            // which undoes the bold that `selectedBg` applies.
            itemView.findViewById<TextView>(R.id.solve_subject).setTypeface(Typeface.create(itemView.findViewById<TextView>(R.id.solve_subject).typeface, Typeface.NORMAL))

        }

        /**
         * Paints the selected look: bold arrow icon, `quiz_check_content` colour with the same
         * corner radius, and bold title text.
         */
        fun selectedBg() {
            icon.setImageResource(R.drawable.ic_right_bold)
            val backgroundShape = GradientDrawable()
            backgroundShape.shape = GradientDrawable.RECTANGLE
            backgroundShape.setColor(
                ContextCompat.getColor(
                    layout.context!!,
                    R.color.quiz_check_content
                )
            )
            backgroundShape.cornerRadius = 35f
            layout.setBackgroundDrawable(backgroundShape)
            itemView.findViewById<TextView>(R.id.solve_subject).setTypeface(itemView.findViewById<TextView>(R.id.solve_subject).typeface, Typeface.BOLD)

        }
    }
}
