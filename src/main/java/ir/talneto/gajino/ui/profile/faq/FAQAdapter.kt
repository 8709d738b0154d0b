package ir.talneto.gajino.ui.profile.faq

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ir.talneto.gajino.R
import ir.talneto.gajino.db.model.FAQEntity

/** FAQ entries of one level; a tap opens the entry's children or its answer. */
class FAQAdapter(
    private val items: List<FAQEntity>,
    private val onClick: (FAQEntity) -> Unit
) : RecyclerView.Adapter<FAQAdapter.ViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_faq, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        holder.arrow.visibility = if (item.answer.isNullOrEmpty()) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener { onClick(item) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.faq_title_text_view)
        val arrow: View = itemView.findViewById(R.id.faq_arrow_image_view)
    }
}
