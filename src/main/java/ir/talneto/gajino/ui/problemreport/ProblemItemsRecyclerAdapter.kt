package ir.talneto.gajino.ui.problemreport

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.entity.ProblemReport.UserContentError

/** The kinds of error a report can be about; one is selected at a time and reported. */
class ProblemItemsRecyclerAdapter(
    private val items: ArrayList<UserContentError>,
    private val onSelect: (UserContentError) -> Unit
) : RecyclerView.Adapter<ProblemItemsRecyclerAdapter.ViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_problem_report, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        holder.radio.isChecked = item.isSelected
        holder.itemView.setOnClickListener { select(holder.adapterPosition) }
        holder.radio.setOnClickListener { select(holder.adapterPosition) }
    }

    private fun select(position: Int) {
        if (position == RecyclerView.NO_POSITION) return
        items.forEachIndexed { index, item -> item.isSelected = index == position }
        notifyDataSetChanged()
        onSelect(items[position])
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: AppCompatTextView = itemView.findViewById(R.id.problem_item_title)
        val radio: AppCompatRadioButton = itemView.findViewById(R.id.problem_item_radio)
    }
}
