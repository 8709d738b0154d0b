package ir.talneto.gajino.ui.profile.setting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.dto.NotificationSettingItem

/** One switch per notification setting; a toggle updates the item and reports it. */
class NotificationSettingsAdapter(
    private val onChange: (NotificationSettingItem) -> Unit
) : ListAdapter<NotificationSettingItem, NotificationSettingsAdapter.ViewHolder>(Diff()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_notification_setting, parent, false)
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.notification_setting_title)
        private val switch: SwitchCompat = itemView.findViewById(R.id.notification_setting_switch)

        fun bind(item: NotificationSettingItem) {
            title.text = item.displayText
            switch.setOnCheckedChangeListener(null)
            switch.isChecked = item.status
            switch.setOnCheckedChangeListener { _, isChecked ->
                item.status = isChecked
                onChange(item)
            }
            itemView.setOnClickListener { switch.toggle() }
        }
    }

    private class Diff : DiffUtil.ItemCallback<NotificationSettingItem>() {
        override fun areItemsTheSame(oldItem: NotificationSettingItem, newItem: NotificationSettingItem) =
            oldItem.settingId == newItem.settingId

        override fun areContentsTheSame(oldItem: NotificationSettingItem, newItem: NotificationSettingItem) =
            oldItem == newItem
    }
}
