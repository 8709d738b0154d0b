/*
 * Shows WalletScoreDTO rewards in two layouts, chosen by scoreRuleId: -1 gets
 * item_wallet_reward_soon and any other value gets item_wallet_reward_active. getItemViewType
 * returns scoreRuleId itself, so onCreateViewHolder and onBindViewHolder both branch on the same
 * -1 test, and the cast in onBindViewHolder always matches the holder that was created. Both
 * holders only hand the DTO to the binding's entity variable and leave the layout to read its
 * fields.
 */
package ir.talneto.gajino.ui.profile.wallet

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import ir.talneto.gajino.R
import ir.talneto.gajino.databinding.ItemWalletRewardActiveBinding
import ir.talneto.gajino.databinding.ItemWalletRewardSoonBinding
import ir.talneto.gajino.model.data.dto.WalletScoreDTO

class RewardAdapter(
    private val context: Context,
    private val rewards: ArrayList<WalletScoreDTO>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = rewards.size
    override fun getItemId(position: Int) = rewards[position].scoreRuleId.toLong()
    /**
     * Each distinct scoreRuleId becomes its own view type, so holders are only reused between rows
     * with the same id; for example, ids 3 and 5 fill two separate pools of active holders.
     */
    override fun getItemViewType(position: Int) = rewards[position].scoreRuleId

    private fun getItem(position: Int) = rewards[position]

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // a view type of -1 marks a reward that is not available yet
        if (getItemViewType(position) != -1) (holder as RewardActiveViewHolder).bind(item)
        else (holder as RewardSoonViewHolder).bind(item)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType != -1) {
            // Passing parent with false takes the parent's layout params without attaching the
            // view, since RecyclerView attaches it; the cast picks the generated binding class for
            // that layout.
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context),
                R.layout.item_wallet_reward_active,
                parent,
                false
            ) as ItemWalletRewardActiveBinding
            RewardActiveViewHolder(binding)
        } else {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context),
                R.layout.item_wallet_reward_soon,
                parent,
                false
            ) as ItemWalletRewardSoonBinding
            RewardSoonViewHolder(binding)
        }
    }


    inner class RewardActiveViewHolder(val binding: ItemWalletRewardActiveBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(entity: WalletScoreDTO) {
            binding.entity = entity
            binding.cardView.setOnClickListener {
            }
        }
    }

    inner class RewardSoonViewHolder(val binding: ItemWalletRewardSoonBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(entity: WalletScoreDTO) {
            binding.entity = entity
        }
    }

    private fun dialog(){

    }
}
