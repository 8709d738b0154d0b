/*
 * Shows live chat messages in a RecyclerView, with every row inflated from item_live_chat. Each
 * row shows one of two sub-layouts, user or admin, picked by the message's userType. It fills that
 * sub-layout's text and avatar and hides the other one.
 */
package ir.talneto.gajino.ui.livevideo.livechat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.entity.livechat.LiveChatMessage
import ir.talneto.gajino.util.Shadow
import kotlinx.android.synthetic.main.item_live_chat.view.*

class LiveChatRecyclerAdapter(items: List<LiveChatMessage>) :
    RecyclerView.Adapter<LiveChatRecyclerAdapter.ViewHolder>() {

    // Public and mutable; assigning a new list does not notify the adapter, so the caller must
    // trigger a refresh.
    var items: List<LiveChatMessage>

    init {
        this.items = items
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.item_live_chat, parent, false)
        return ViewHolder(inflatedView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: LiveChatMessage) {
            // Both branches set both visibilities because recycled views keep the previous row's
            // state. Any userType other than 1 or 2 changes nothing, so the row keeps whatever an
            // earlier message showed.
            when (item.userType) {
                1 -> {
                    itemView.user_layout.visibility = View.VISIBLE
                    itemView.admin_layout.visibility = View.GONE
                    itemView.txt_user_message.text = item.message
                    // The avatar is loaded with Picasso's fit(), which sizes the image to the
                    // view, and the view gets a round background with corner radius 50.
                    itemView.txt_user_name.text = item.userFullName
                    //Picasso
                    Picasso.get().load(item.avatarImageUrl)
                        .fit().into(itemView.avatar_user_image_view)
                    //Shadow
                    Shadow()
                        .setCornerRadius(50)
                        .setAsBackgroundOf(itemView.avatar_user_image_view)
                }

                // The admin branch mirrors the user branch but fills the admin_* views.
                2 -> {
                    itemView.user_layout.visibility = View.GONE
                    itemView.admin_layout.visibility = View.VISIBLE
                    itemView.txt_admin_message.text = item.message
                    itemView.txt_admin_name.text = item.userFullName
                    //Picasso
                    Picasso.get().load(item.avatarImageUrl)
                        .fit().into(itemView.avatar_admin_image_view)
                    //Shadow
                    Shadow()
                        .setCornerRadius(50)
                        .setAsBackgroundOf(itemView.avatar_admin_image_view)
                }
            }
        }
    }
}
