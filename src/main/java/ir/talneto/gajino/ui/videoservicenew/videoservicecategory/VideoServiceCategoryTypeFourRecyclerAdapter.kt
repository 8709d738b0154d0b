/*
 * Lists video-service category items as cards. Each card pairs the item's title with the name and
 * avatar of a master found in mastersDetailResponse by masterId. The masters list is fixed at
 * construction and must hold a master for every item shown, because bind uses first on it. Item
 * lists come through ListAdapter with the nested id-and-equality diff callback. A click resolves
 * the current item by position and hands it to onItemClick. Each card also gets a colored
 * background from item.color and a margin that is set after the bind.
 */
package ir.talneto.gajino.ui.videoservicenew.videoservicecategory

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil.ItemCallback
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.squareup.picasso.Picasso

import ir.talneto.gajino.R
import ir.talneto.gajino.databinding.ItemVideoServiceCategoryType4Binding
import ir.talneto.gajino.model.data.dto.MastersDetailResponseModel
import ir.talneto.gajino.model.data.dto.VideoServiceCategoryItem
import ir.talneto.gajino.util.Shadow
import ir.talneto.gajino.util.UiUtil

class VideoServiceCategoryTypeFourRecyclerAdapter(
    val context: Context,
    val mastersDetailResponse : List<MastersDetailResponseModel>?,
    val onItemClick: (VideoServiceCategoryItem) -> Unit

) : ListAdapter<VideoServiceCategoryItem, VideoServiceCategoryTypeFourRecyclerAdapter.ViewHolder>(DiffUtil()) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
      holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The binding is inflated without a parent, so the row's root gets no layout params from
        // the RecyclerView at inflation time.
        return ViewHolder(
            ItemVideoServiceCategoryType4Binding.inflate(
                LayoutInflater.from(parent.context)
            )
        )

    }

    inner class ViewHolder(private val binding: ItemVideoServiceCategoryType4Binding) :
        RecyclerView.ViewHolder(binding.root) {

            fun bind(item: VideoServiceCategoryItem) {
               // first returns the earliest match, so with masterIds [3, 7, 7] and item.masterId 7
               // the first 7 wins. It throws NoSuchElementException when no master matches, and !!
               // throws when the list is null.
               val ttt = mastersDetailResponse!!.first {
                    it.id == item.masterId
                }
                binding.txtTitle.text = item.title
                // The description line is the master's first and last name joined by one space.
                binding.txtDescription.text = "${ttt.firstName} ${ttt.lastName}"
                itemView.setOnClickListener {
                    val position = adapterPosition
                    if (position != RecyclerView.NO_POSITION) onItemClick(getItem(position))
                }

                // The avatar address is a fixed base path followed by the master's avatarUrl, and
                // avatar_img shows while it loads.
                Picasso.get()
                    .load("https://cdn.example/Master/${ttt.avatarUrl}")
                    .placeholder(R.drawable.avatar_img)
                    .into(binding.imageView)
                // The panel color comes from the item's color string after it passes through
                // UiUtil.formatColor.
                Shadow().setElevation(0).setPadding(0).setCornerRadius(0, 8, 8, 0)
                    .setBackgroundColor(UiUtil.formatColor(item.color))
                    .setAsBackgroundOf(binding.chapterImageView)
                // The posted task runs after this bind returns and applies dpToPx(12) and 0 to the
                // card on every row, whatever its position.
                itemView.post {
                    UiUtil.setMarginForLastItemOfRecyclerView(itemView.findViewById<MaterialCardView>(R.id.cardView), UiUtil.dpToPx(12), 0)
                }

            }

    }

    class DiffUtil : ItemCallback<VideoServiceCategoryItem>() {
        override fun areItemsTheSame(
            oldItem: VideoServiceCategoryItem,
            newItem: VideoServiceCategoryItem
        ): Boolean {
            return oldItem.id == newItem.id
        }

        /**
         * The annotation silences lint's DiffUtilEquals warning about comparing items with equals
         * here.
         */
        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(
            oldItem: VideoServiceCategoryItem,
            newItem: VideoServiceCategoryItem
        ): Boolean {
            return oldItem == newItem
        }


    }
}
