/*
 * Binds a list of WalletScoreDTO entries to item_wallet_score through data binding. Before
 * binding, a holder fills a missing scoreDateName from scoreDate and stores it on the entity, so
 * later binds of that entry skip the conversion.
 */
package ir.talneto.gajino.ui.profile.wallet

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import ir.talneto.gajino.R
import ir.talneto.gajino.databinding.ItemWalletScoreBinding
import ir.talneto.gajino.model.data.dto.WalletScoreDTO
import ir.talneto.gajino.util.CalendarTool
import ir.talneto.gajino.util.CommonUtils
import ir.talneto.gajino.util.DateConverter
import java.util.ArrayList

/**
 * The list is kept by reference, and this adapter does not post change notifications itself.
 */
class WalletAdapter(private val scores: ArrayList<WalletScoreDTO>) :
    RecyclerView.Adapter<WalletAdapter.ScoreViewHolder>() {

    override fun getItemCount() = scores.size

    private fun getItem(position: Int): WalletScoreDTO {
        return scores[position]
    }

    /**
     * RecyclerView reads this only when stable ids are enabled; entries sharing a scoreRuleId get
     * the same id.
     */
    override fun getItemId(position: Int) = scores[position].scoreRuleId.toLong()

    override fun onBindViewHolder(holder: ScoreViewHolder, position: Int) = holder.bind(getItem(position))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScoreViewHolder {
        val binding = DataBindingUtil.inflate<ItemWalletScoreBinding>(
            LayoutInflater.from(parent.context),
            R.layout.item_wallet_score, parent, false
        )
        return ScoreViewHolder(binding)
    }

    inner class ScoreViewHolder(val binding: ItemWalletScoreBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(entity: WalletScoreDTO) {
            // Converts only when no name is set yet and the date string is longer than four
            // characters. A parsed year of 1900 or less leaves the name unset, so the check runs
            // again on the next bind.
            if (entity.scoreDateName.isNullOrEmpty() && entity.scoreDate != null) {
                if (entity.scoreDate!!.length > 4) {
                    val (year, month, day) = CommonUtils.getCalendarParameters(entity.scoreDate)
                    if (year > 1900) {
                        DateConverter().gregorianToPersian(year, month, day)
                        val iranianCalendar = CalendarTool(year, month, day)
                        // Formatted as day/month name, with a trailing space.
                        entity.scoreDateName = "${iranianCalendar.iranianDay}/${iranianCalendar.iranianMonthStr} "
                    }
                }
            }
            binding.entity = entity
        }
    }
}
