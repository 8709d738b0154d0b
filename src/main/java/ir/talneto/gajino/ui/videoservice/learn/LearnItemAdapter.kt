/*
 * Each row shows one subject, numbered by its row position from one, and a tap hands its video URL
 * to the callback.
 */
package ir.talneto.gajino.ui.videoservice.learn

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.dto.BookSubject

/**
 * The subjects of one chapter; tapping a subject passes its video URL to onClick. countSubject is
 * the chapter's own count; the rows follow the subjects array.
 */
class LearnItemAdapter(
    private val subjects: Array<BookSubject>?,
    private val countSubject: Int,
    private val context: Context,
    private val onClick: (String) -> Unit
) : RecyclerView.Adapter<LearnItemAdapter.ViewHolder>() {

    /**
     * A null array gives no rows, so onBindViewHolder never reaches its !! with null.
     */
    override fun getItemCount(): Int = subjects?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_learn_subject, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(subjects!![position], position)

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.subject_title)

        fun bind(subject: BookSubject, position: Int) {
            // Position 0 shows as topic 1; the number follows the row, not any value stored on the
            // subject.
            title.text = context.getString(R.string.topic_, position + 1, subject.title)
            itemView.setOnClickListener { onClick(subject.videoUrl) }
        }
    }
}
