/*
 * A ListAdapter for chapter rows. Each row shows a station label, the chapter title, a backdrop in
 * the adapter's color, three pop-in stars filled according to score, and the latest attainment
 * subject or a progress bar. The colorCode given at construction colors every row. onItemClick
 * receives the tapped chapter after the keyboard is hidden. Row updates are driven by the nested
 * DiffUtil, which matches rows on id and compares title, score and attainment subject.
 */
package ir.talneto.gajino.ui.curriculum

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.dto.BookChapter
import ir.talneto.gajino.model.data.dto.UserAttainmentTypeEnum
import ir.talneto.gajino.util.Shadow
import ir.talneto.gajino.util.UiUtil

class ChapterAdapter(
    val context: Context,
    val colorCode: String, val onItemClick: (BookChapter) -> Unit
) : ListAdapter<BookChapter, ChapterAdapter.ViewHolder>(DiffUtil()) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_desk_chapters, parent, false)
        )
    }


    /**
     * Inner so that binding can read the adapter's context, colorCode and onItemClick. View
     * lookups happen once per holder rather than per bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rootLayout = itemView.findViewById<FrameLayout>(R.id.root_layout)
        private val chapterNumberTextView = itemView.findViewById<TextView>(R.id.chapter_prefix)
        private val chapterTitleTextView =
            itemView.findViewById<TextView>(R.id.chapter_title_text_view)
        private val chapterImageView = itemView.findViewById<AppCompatImageView>(R.id.chapter_image_view)

        private val star1ImageView = itemView.findViewById<ImageView>(R.id.star_1_image_view)
        private val star2ImageView = itemView.findViewById<ImageView>(R.id.star_2_image_view)
        private val star3ImageView = itemView.findViewById<ImageView>(R.id.star_3_image_view)

        private val lastChapterTextView = itemView.findViewById<TextView>(R.id.last_chapter_text_view)
        private val lastChapterProgressBar = itemView.findViewById<ProgressBar>(R.id.last_chapter_progress_bar)

        @SuppressLint("SetTextI18n")
        fun onBind(item: BookChapter) {
            // colorCode is parsed again on every bind, even though it is the same for every row.
            val color = UiUtil.formatColor(colorCode)
             // The keyboard is hidden through rootLayout before the callback runs, so any text
             // input is dismissed before navigation.
             itemView.setOnClickListener {
                UiUtil.hideKeyboard(rootLayout)
                onItemClick(item)
            }
            chapterNumberTextView.text = context.getString(R.string.step_, item.chapterNumber)
            chapterTitleTextView.text = item.title

            // Builds a background with zero elevation and padding, corner radii (0, 8, 8, 0) and
            // the parsed color, and installs it on the chapter image on every bind.
            Shadow()
                .setElevation(0)
                .setPadding(0)
                .setCornerRadius(0, 8, 8, 0)
                .setBackgroundColor(color)
                .setAsBackgroundOf(chapterImageView)

            // Scales are reset to 0 first so every bind, including a recycled row already at scale
            // 1, replays the pop-in animation.
            star1ImageView.scaleX= 0f
            star1ImageView.scaleY= 0f
            star2ImageView.scaleX= 0f
            star2ImageView.scaleY= 0f
            star3ImageView.scaleX= 0f
            star3ImageView.scaleY= 0f

            // Start delays of 500, 700 and 1000 ms stagger the stars left to right.
            // OvershootInterpolator pushes the scale briefly past 1 before it settles.
            star1ImageView.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setInterpolator(OvershootInterpolator())
                .setStartDelay(500)
                .start()

            star2ImageView.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setInterpolator(OvershootInterpolator())
                .setStartDelay(700)
                .start()

            star3ImageView.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setInterpolator(OvershootInterpolator())
                .setStartDelay(1000)
                .start()

            // This replaces the text set from chapterNumber above, so the label shown is
            // position-based. For example, position 0 shows station 1.
            chapterNumberTextView.text = context.getString(R.string.station_, adapterPosition+1)
            chapterTitleTextView.text = item.title

            // A missing attainment shows the progress bar in place of the subject text.
            if (item.userAttainment != null){
                lastChapterProgressBar.visibility = View.GONE
                lastChapterTextView.visibility = View.VISIBLE
                // A non-empty subject is shown with a trailing icon chosen by journeyTypeId. The
                // zero arguments mean no drawable on the left, top and bottom.
                if (item.userAttainment.subjectTitle!=null && item.userAttainment.subjectTitle!!.length > 0){
                    lastChapterTextView.visibility = View.VISIBLE
                    lastChapterTextView.text = item.userAttainment.subjectTitle
                    lastChapterTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,
                        UserAttainmentTypeEnum.getResIdOf(item.userAttainment.journeyTypeId),0)
                }else{
                    // INVISIBLE rather than GONE keeps the text's space, so the row height does
                    // not change between the two states.
                    lastChapterTextView.visibility = View.INVISIBLE
                }
            }else{
                lastChapterProgressBar.visibility = View.VISIBLE
                lastChapterTextView.visibility = View.INVISIBLE
            }

            // A score outside 0..3 matches no branch, so the stars keep whatever drawables the
            // recycled holder or layout already had.
            when (item.score) {
                3 -> {
                    star1ImageView.setImageResource(R.drawable.star_filled_new)
                    star2ImageView.setImageResource(R.drawable.star_filled_new)
                    star3ImageView.setImageResource(R.drawable.star_filled_new)
                }

                2 -> {
                    star1ImageView.setImageResource(R.drawable.star_filled_new)
                    star2ImageView.setImageResource(R.drawable.star_filled_new)
                    star3ImageView.setImageResource(R.drawable.star_blank_new)
                }

                1 -> {
                    star1ImageView.setImageResource(R.drawable.star_filled_new)
                    star2ImageView.setImageResource(R.drawable.star_blank_new)
                    star3ImageView.setImageResource(R.drawable.star_blank_new)
                }

                0 -> {
                    star1ImageView.setImageResource(R.drawable.star_blank_new)
                    star2ImageView.setImageResource(R.drawable.star_blank_new)
                    star3ImageView.setImageResource(R.drawable.star_blank_new)
                }
            }
        }
    }


    /**
     * Named DiffUtil, which shadows the androidx class, so its supertype must be fully qualified.
     */
    class DiffUtil : androidx.recyclerview.widget.DiffUtil.ItemCallback<BookChapter>() {

        /**
         * Rows are treated as the same chapter purely by id, so the content check below decides
         * whether to rebind.
         */
        override fun areItemsTheSame(oldItem: BookChapter, newItem: BookChapter): Boolean {
            return oldItem.id == newItem.id
        }

        // Same when title and score match and both attainments share a subject title, or both are missing
        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: BookChapter, newItem: BookChapter): Boolean {
            // Chapter number is not compared, so a change in only that field does not rebind the
            // row.
            return oldItem.title == newItem.title && oldItem.score == newItem.score &&
                    (oldItem.userAttainment != null && newItem.userAttainment != null &&  oldItem.userAttainment.subjectTitle == newItem.userAttainment.subjectTitle ||
                    oldItem.userAttainment == null && newItem.userAttainment == null)
        }

    }
}
