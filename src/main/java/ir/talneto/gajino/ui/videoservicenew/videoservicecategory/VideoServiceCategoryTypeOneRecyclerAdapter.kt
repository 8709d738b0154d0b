/*
 * Shows DeskBookModel items as rows, each with a sharp image, a blurred copy of the same image
 * behind it and a colored side panel. Lists go through ListAdapter, which diffs them by id and
 * equality. bind sets the data-binding variable, then sets the title view directly, loads the
 * image twice through Picasso and registers a click handler that passes the current item to
 * onItemClick. Only the last row gets extra spacing, and that check runs in a task posted after
 * the bind.
 */
package ir.talneto.gajino.ui.videoservicenew.videoservicecategory

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil.ItemCallback
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import ir.talneto.gajino.databinding.RecyclerLearnItemBinding
import ir.talneto.gajino.model.data.dto.DeskBookModel
import ir.talneto.gajino.util.Shadow
import ir.talneto.gajino.util.UiUtil

import jp.wasabeef.picasso.transformations.BlurTransformation

class VideoServiceCategoryTypeOneRecyclerAdapter(
    val mContext: Context,
    val onItemClick: (DeskBookModel) -> Unit

) : ListAdapter<DeskBookModel, VideoServiceCategoryTypeOneRecyclerAdapter.ViewHolder>(DiffUtil()) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            RecyclerLearnItemBinding.inflate(
                LayoutInflater.from(parent.context)
            )
        )

    }

    inner class ViewHolder(private val binding: RecyclerLearnItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: DeskBookModel) {
            // Assigning data feeds the layout's binding expressions, while the title is also
            // written directly on the next line.
            binding.data = item
            binding.title.text = item.title
            Picasso.get().load(item.imageUrl)
                .into(binding.learnImage)


            // This second request loads the same imageUrl again, blurred, for the background view,
            // so each bind starts two loads.
            Picasso.get().load(item.imageUrl)
                .transform(BlurTransformation(mContext, 5, 2))
                .into(binding.chapterImageViewBackground)
            Shadow().setElevation(0).setPadding(0).setCornerRadius(0, 8, 8, 0)
                .setBackgroundColor(UiUtil.formatColor(item.colorCode))
                .setAsBackgroundOf(binding.chapterImageView)

            itemView.setOnClickListener {
                val position = adapterPosition
                // The NO_POSITION check skips clicks that arrive while the row is being removed or
                // before it is laid out.
                if (position != RecyclerView.NO_POSITION) onItemClick(getItem(position))
            }
            // Posting defers the check until after the bind. Recycled holders are reset to 0, so
            // with 3 items only position 2 keeps 120.
            itemView.post {
                if (adapterPosition == itemCount - 1)
                    UiUtil.setMarginForLastItemOfRecyclerView(itemView, 120)
                else
                    UiUtil.setMarginForLastItemOfRecyclerView(itemView, 0)
            }

        }

    }

    /**
     * A matching id keeps the row's view, and equals on DeskBookModel decides whether it is
     * rebound.
     */
    class DiffUtil : ItemCallback<DeskBookModel>() {
        override fun areItemsTheSame(
            oldItem: DeskBookModel,
            newItem: DeskBookModel
        ): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: DeskBookModel,
            newItem: DeskBookModel
        ): Boolean {
            return oldItem == newItem
        }


    }
}
