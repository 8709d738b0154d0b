/*
 * Supplies a RecyclerView with a fixed pair of item views, each inflated from the course item
 * layout with no per-position data, so both show only what the layout itself defines.
 */
package ir.talneto.gajino.ui.videoservice.course

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ir.talneto.gajino.databinding.CourseAdapterItemBinding

class CourseAdapter(private val context: Context,
                    private val onClick: () -> Unit
) : RecyclerView.Adapter<CourseAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        // The count is fixed rather than read from any data list, so the grid always shows two
        // items.
        return 2
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating without a parent drops the root's XML layout params, so the layout manager's
        // defaults apply.
        val courseAdapterItemBinding =
            CourseAdapterItemBinding.inflate(LayoutInflater.from(parent.context))
        return ViewHolder(courseAdapterItemBinding)
    }



    inner class ViewHolder(private val binding: CourseAdapterItemBinding) :
            RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            binding.cardLearn.setOnClickListener { onLearnCardClick(it) }
        }

        private fun onLearnCardClick(it: View?) {

        }



    }
}
