/*
 * Shows one RecyclerView list that mixes wallet score entries (WalletScoreDTO) and reward entries
 * (Result), fed through ListAdapter with the DiffUtil callback below. getItemViewType picks a view
 * type from the item's class and fields, and onCreateViewHolder turns that type into one of two
 * layouts. ViewHolder.onBind then checks the item's class again and fills the row. Score rows show
 * the value, a star icon, a converted month/day date and a tinted background for negative values.
 * Reward rows show a progress bar of days and, when the reward is ready, an active button whose
 * click reaches the host through the lateinit listener.
 */
package ir.talneto.gajino.ui.profile.wallet

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.dto.Result
import ir.talneto.gajino.model.data.dto.WalletScoreDTO
import ir.talneto.gajino.util.CalendarTool
import ir.talneto.gajino.util.CommonUtils
import ir.talneto.gajino.util.DateConverter

/**
 * Takes the click handler and a Context. The Context is used for drawables and colors in onBind,
 * while inflation uses the parent's context.
 */
class UserScoreAndRewardsAdapter(
    var onItemClick: SetOnItemClickListener,
    var context: Context
) :
    ListAdapter<Any, UserScoreAndRewardsAdapter.ViewHolder>(
        DiffUtil()
    ) {

    /**
     * Read only when a btnGet click fires, not while binding, so assigning it after holder.onBind
     * in onBindViewHolder is enough. If it were never assigned, such a click would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: SetOnItemClickListener

    companion object {
        /**
         * View type ids for score rows. onCreateViewHolder matches them by the literal values 100
         * and 101, so changing one here means changing it there too.
         */
        const val TYPE_WALLET_SCORE_DTO = 100
        /**
         * Used for scores whose scoreRuleId is -1. These rows get the same layout and binding as
         * type 100, so the split only keeps their recycled views in a separate pool.
         */
        const val TYPE_WALLET_SCORE_DTO_NEGATIVE = 101
    }

    /**
     * Result rows use rewardTypeId directly as the view type, so they share one number space with
     * the two constants above. An item of neither class gets the base value 0, which falls to the
     * else branch of onCreateViewHolder. RecyclerView reuses a holder only for the same view type,
     * so a reward holder is only rebound to rewards with the same rewardTypeId.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            is WalletScoreDTO -> if (item.scoreRuleId == -1) TYPE_WALLET_SCORE_DTO_NEGATIVE else TYPE_WALLET_SCORE_DTO
            is Result -> item.rewardTypeId
            else -> super.getItemViewType(position)
        }
    }

    /**
     * The view type is not passed on: the holder decides what to show by checking the item's class
     * itself.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.onBind(item)
        listener = onItemClick
    }

    /**
     * Types 100 and 101 both get item_wallet_score. Every other type, including 1, 2, 3 and the
     * fallback 0, gets user_reward_item, so the branches differ only in which type selects them.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        when (viewType) {
            100 -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_wallet_score, parent, false)
                return ViewHolder(view)
            }
            101 -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_wallet_score, parent, false)
                return ViewHolder(view)
            }
            1 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.user_reward_item, parent, false)
                return ViewHolder(view)
            }
            2 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.user_reward_item, parent, false)
                return ViewHolder(view)
            }
            3 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.user_reward_item, parent, false)
                return ViewHolder(view)
            }
            else -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.user_reward_item, parent, false)
                return ViewHolder(view)
            }

        }

    }


    /**
     * Declared inner so onBind can reach the adapter's context and listener. Views are looked up
     * with findViewById on every bind rather than cached.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Snapshot of the row background taken when the holder is created, before any bind
         * recolors it. A recycled score row that was tinted for a negative value gets a fresh copy
         * back through newDrawable(). It is null when the layout has no view with id layout or
         * that view has no background.
         */
        private val defaultRowBackground: Drawable.ConstantState? =
            itemView.findViewById<View>(R.id.layout)?.background?.constantState
        /**
         * The original btnGet background, kept as the same Drawable object and restored by
         * resetGetButton. It is null if the layout has no btnGet.
         */
        private val defaultGetBackground: Drawable? =
            itemView.findViewById<View>(R.id.btnGet)?.background

        /**
         * Undoes what the ready branch of onBind does: it puts back the creation-time background
         * and drops the click listener. This way a recycled row showing a not-ready reward neither
         * looks active nor calls onRewardClickListener.
         */
        private fun resetGetButton() {
            val btnGet = itemView.findViewById<LinearLayout>(R.id.btnGet)
            btnGet.background = defaultGetBackground
            btnGet.setOnClickListener(null)
        }

        /**
         * Fills the row from either item class, and any other object leaves the row as it was. The
         * row background and the button state are each set one way or the other on every bind,
         * because the holder may still show a previous item's state.
         */
        @SuppressLint("UseCompatLoadingForDrawables")
        fun onBind(userScoreModel: Any) {

            if (userScoreModel is WalletScoreDTO) {

                // A numeric score is shown truncated toward zero, so 12.7 shows 12 and -3.5 shows
                // -3. Any other type is shown through toString.
                if (userScoreModel.scoreValue is Number) {
                    val score = (userScoreModel.scoreValue as Number).toInt()
                    itemView.findViewById<AppCompatTextView>(R.id.textViewScore).text =
                        score.toString()
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.textViewScore).text =
                        userScoreModel.scoreValue.toString()
                }


                // setCompoundDrawables draws nothing for a drawable without bounds, so the star
                // gets a fixed 40 by 40 pixel box and is placed to the left of the score text.
                val starDrawable: Drawable = context.resources.getDrawable(R.drawable.ic_star)
                starDrawable.setBounds(0, 0, 40, 40)
                itemView.findViewById<AppCompatTextView>(R.id.textViewScore)
                    .setCompoundDrawables(starDrawable, null, null, null)

                itemView.findViewById<AppCompatTextView>(R.id.scoreRuleTitle).text =
                    userScoreModel.scoreRuleTitle

                // Type 1 entries show the score without the star. The star is set first and
                // cleared here, so each bind decides it again.
                if (userScoreModel.type == 1) {
                    itemView.findViewById<AppCompatTextView>(R.id.textViewScore)
                        .setCompoundDrawables(null, null, null, null)
                }

                // The first three values are used as year, month and day. The result of
                // gregorianToPersian is not kept; the shown month and day come from a CalendarTool
                // built from the same three numbers.
                val arr = CommonUtils.getCalendarParameters(userScoreModel.scoreDate)
                DateConverter().gregorianToPersian(arr[0], arr[1], arr[2])
                val iranianCalendar = CalendarTool(arr[0], arr[1], arr[2])

                // Shown as month/day, with no year and no zero padding.
                val dd = "${iranianCalendar.iranianMonth}/${iranianCalendar.iranianDay}"

                itemView.findViewById<AppCompatTextView>(R.id.textViewDate).text = dd

                // The test uses the truncated value, so -0.5 counts as 0 and keeps the default
                // background, while -1 gets star_use_bg_color. The else branch restores the
                // creation-time background for rows reused from a negative entry; if that snapshot
                // is null, the background is cleared.
                if (userScoreModel.scoreValue is Number && (userScoreModel.scoreValue as Number).toInt() < 0)
                    itemView.findViewById<ConstraintLayout>(R.id.layout)
                        .setBackgroundColor(ContextCompat.getColor(context,R.color.star_use_bg_color ))
                else
                    itemView.findViewById<ConstraintLayout>(R.id.layout)
                        .setBackground(defaultRowBackground?.newDrawable())


            }

            // Types 1, 2 and 3 go through the same steps. Any other rewardTypeId sets no field,
            // leaving the row's inflated or previously bound content.
            if (userScoreModel is Result) {
                when (userScoreModel.rewardTypeId) {

                    // Shows passed days over required days. For example, realDays 3 and totalDays
                    // 7 give the text ( 3 / 7 ) and a bar three sevenths full.
                    1 -> {
                        itemView.findViewById<ImageView>(R.id.imgStar2).visibility = View.GONE
                        itemView.findViewById<AppCompatTextView>(R.id.title).text =
                            userScoreModel.reward.rewardName
                        itemView.findViewById<AppCompatTextView>(R.id.txtNum).text =
                            "( ${userScoreModel.reward.realDays} / ${userScoreModel.reward.totalDays} )"
                        itemView.findViewById<AppCompatTextView>(R.id.score).text =
                            userScoreModel.reward.score.toString()
                        // max is set before progress because ProgressBar clamps progress to the
                        // current max. With an old max of 5, setting progress 7 first would store
                        // 5.
                        itemView.findViewById<ContentLoadingProgressBar>(R.id.progressbar)
                            .max = (userScoreModel.reward.totalDays)
                        itemView.findViewById<ContentLoadingProgressBar>(R.id.progressbar)
                            .progress = (userScoreModel.reward.realDays)
                        // The 180 degree rotation makes the bar fill from the opposite side.
                        itemView.findViewById<ContentLoadingProgressBar>(R.id.progressbar)
                            .rotation = 180F


                        // A ready reward shows a full bar, since progress equals totalDays, while
                        // the text still shows the real count. So 3 of 7 reads ( 3 / 7 ) over a
                        // full bar. The button gets the accent background.
                        if (userScoreModel.ready) {
                            itemView.findViewById<AppCompatTextView>(R.id.txtNum).text =
                                "( ${userScoreModel.reward.realDays} / ${userScoreModel.reward.totalDays} )"
                            itemView.findViewById<ContentLoadingProgressBar>(R.id.progressbar).max =
                                (userScoreModel.reward.totalDays)
                            itemView.findViewById<ContentLoadingProgressBar>(R.id.progressbar).progress =
                                (userScoreModel.reward.totalDays)
                            itemView.findViewById<ContentLoadingProgressBar>(R.id.progressbar)
                                .rotation = 180F

                            itemView.findViewById<LinearLayout>(R.id.btnGet)
                                .setBackgroundResource(R.drawable.bg_button_accent)

                            // Each bind replaces this listener, so a click reports the rewardId
                            // and reward.score of the reward currently bound to the row.
                            itemView.findViewById<LinearLayout>(R.id.btnGet).setOnClickListener {

                                listener.onRewardClickListener(
                                    userScoreModel.rewardId,
                                    userScoreModel.reward.score
                                )

                            }
                        } else {
                            resetGetButton()
                        }


                        if (userScoreModel.rewardTypeId == 2) {
                            itemView.findViewById<RelativeLayout>(R.id.rlProgressBar).visibility =
                                View.GONE
                            itemView.findViewById<ContentLoadingProgressBar>(R.id.progressbar).visibility =
                                View.GONE
                            itemView.findViewById<ImageView>(R.id.imgStar2).visibility = View.GONE
                            itemView
                                .findViewById<AppCompatTextView>(R.id.txtNum).visibility =
                                View.GONE
                        }

                        if (userScoreModel.rewardTypeId == 3) {
                            itemView.findViewById<RelativeLayout>(R.id.rlProgressBar).visibility =
                                View.GONE
                            itemView.findViewById<ContentLoadingProgressBar>(R.id.progressbar).visibility =
                                View.GONE
                            itemView.findViewById<ImageView>(R.id.star).visibility = View.GONE
                            itemView.findViewById<AppCompatTextView>(R.id.txtNum).visibility =
                                View.GONE
                            itemView.findViewById<AppCompatTextView>(R.id.score).visibility =
                                View.GONE
                            itemView.findViewById<ImageView>(R.id.imgStar2).visibility = View.VISIBLE
                            itemView.findViewById<AppCompatTextView>(R.id.rewardTxt).text =
                                userScoreModel.reward.titleButton
                        }

                    }

                    // Same binding as type 1, followed by the type 2 hiding below.
                    2 -> {
                        itemView.findViewById<ImageView>(R.id.imgStar2).visibility = View.GONE


                        itemView.findViewById<AppCompatTextView>(R.id.title).text =
                            userScoreModel.reward.rewardName
                        itemView.findViewById<AppCompatTextView>(R.id.txtNum).text =
                            "( ${userScoreModel.reward.realDays} / ${userScoreModel.reward.totalDays} )"
                        itemView.findViewById<AppCompatTextView>(R.id.score).text =
                            userScoreModel.reward.score.toString()

                        itemView.findViewById<ContentLoadingProgressBar>(R.id.progressbar)
                            .max = (userScoreModel.reward.totalDays)
                        itemView.findViewById<ContentLoadingProgressBar>(R.id.progressbar)
                            .progress = (userScoreModel.reward.realDays)
                        itemView.findViewById<ContentLoadingProgressBar>(R.id.progressbar)
                            .rotation = 180F


                        if (userScoreModel.ready) {
                            itemView.findViewById<AppCompatTextView>(R.id.txtNum).text =
                                "( ${userScoreModel.reward.realDays} / ${userScoreModel.reward.totalDays} )"
                            itemView.findViewById<ContentLoadingProgressBar>(R.id.progressbar).max =
                                (userScoreModel.reward.totalDays)
                            itemView.findViewById<ContentLoadingProgressBar>(R.id.progressbar).progress =
                                (userScoreModel.reward.totalDays)
                            itemView.findViewById<ContentLoadingProgressBar>(R.id.progressbar)
                                .rotation = 180F

                            itemView.findViewById<LinearLayout>(R.id.btnGet)
                                .setBackgroundResource(R.drawable.bg_button_accent)

                            itemView.findViewById<LinearLayout>(R.id.btnGet).setOnClickListener {

                                listener.onRewardClickListener(
                                    userScoreModel.rewardId,
                                    userScoreModel.reward.score
                                )
                            }

                        } else {
                            resetGetButton()
                        }


                        // Type 2 rows hide the progress area and the day count, keeping title,
                        // score and star. These views are set to GONE and never made visible again
                        // here. Because holders are reused within one view type, such rows only go
                        // to other type 2 items.
                        if (userScoreModel.rewardTypeId == 2) {
                            itemView.findViewById<RelativeLayout>(R.id.rlProgressBar).visibility =
                                View.GONE
                            itemView.findViewById<ContentLoadingProgressBar>(R.id.progressbar).visibility =
                                View.GONE
                            itemView.findViewById<ImageView>(R.id.imgStar2).visibility = View.GONE
                            itemView
                                .findViewById<AppCompatTextView>(R.id.txtNum).visibility =
                                View.GONE
                        }

                        if (userScoreModel.rewardTypeId == 3) {
                            itemView.findViewById<RelativeLayout>(R.id.rlProgressBar).visibility =
                                View.GONE
                            itemView.findViewById<ContentLoadingProgressBar>(R.id.progressbar).visibility =
                                View.GONE
                            itemView.findViewById<ImageView>(R.id.star).visibility = View.GONE
                            itemView.findViewById<AppCompatTextView>(R.id.txtNum).visibility =
                                View.GONE
                            itemView.findViewById<AppCompatTextView>(R.id.score).visibility =
                                View.GONE
                            itemView.findViewById<ImageView>(R.id.imgStar2).visibility = View.VISIBLE
                            itemView.findViewById<AppCompatTextView>(R.id.rewardTxt).text =
                                userScoreModel.reward.titleButton
                        }


                    }

                    // Same binding as type 1, followed by the type 3 layout change below.
                    3 -> {
                        itemView.findViewById<ImageView>(R.id.imgStar2).visibility = View.GONE
                        itemView.findViewById<AppCompatTextView>(R.id.title).text =
                            userScoreModel.reward.rewardName

                        itemView.findViewById<AppCompatTextView>(R.id.txtNum).text =
                            "( ${userScoreModel.reward.realDays} / ${userScoreModel.reward.totalDays} )"
                        itemView.findViewById<AppCompatTextView>(R.id.score).text =
                            userScoreModel.reward.score.toString()

                        itemView.findViewById<ContentLoadingProgressBar>(R.id.progressbar)
                            .max = (userScoreModel.reward.totalDays)
                        itemView.findViewById<ContentLoadingProgressBar>(R.id.progressbar)
                            .progress = (userScoreModel.reward.realDays)
                        itemView.findViewById<ContentLoadingProgressBar>(R.id.progressbar)
                            .rotation = 180F


                        if (userScoreModel.ready) {
                            itemView.findViewById<AppCompatTextView>(R.id.txtNum).text =
                                "( ${userScoreModel.reward.realDays} / ${userScoreModel.reward.totalDays} )"
                            itemView.findViewById<ContentLoadingProgressBar>(R.id.progressbar).max =
                                (userScoreModel.reward.totalDays)
                            itemView.findViewById<ContentLoadingProgressBar>(R.id.progressbar).progress =
                                (userScoreModel.reward.totalDays)
                            itemView.findViewById<ContentLoadingProgressBar>(R.id.progressbar)
                                .rotation = 180F

                            itemView.findViewById<LinearLayout>(R.id.btnGet)
                                .setBackgroundResource(R.drawable.bg_button_accent)

                            itemView.findViewById<LinearLayout>(R.id.btnGet)
                                .setOnClickListener {

                                    listener.onRewardClickListener(
                                        userScoreModel.rewardId,
                                        userScoreModel.reward.score
                                    )
                                }

                        } else {
                            resetGetButton()
                        }


                        if (userScoreModel.rewardTypeId == 2) {
                            itemView.findViewById<RelativeLayout>(R.id.rlProgressBar).visibility =
                                View.GONE
                            itemView.findViewById<ContentLoadingProgressBar>(R.id.progressbar).visibility =
                                View.GONE
                            itemView.findViewById<ImageView>(R.id.imgStar2).visibility = View.GONE
                            itemView
                                .findViewById<AppCompatTextView>(R.id.txtNum).visibility =
                                View.GONE
                        }

                        // Type 3 rows drop the progress area, day count, star and score. They show
                        // imgStar2 instead and put the reward's titleButton text in rewardTxt.
                        if (userScoreModel.rewardTypeId == 3) {
                            itemView.findViewById<RelativeLayout>(R.id.rlProgressBar).visibility =
                                View.GONE
                            itemView.findViewById<ContentLoadingProgressBar>(R.id.progressbar).visibility =
                                View.GONE
                            itemView.findViewById<ImageView>(R.id.star).visibility = View.GONE
                            itemView.findViewById<AppCompatTextView>(R.id.txtNum).visibility =
                                View.GONE
                          itemView.findViewById<AppCompatTextView>(R.id.score).visibility =
                                View.GONE
                            itemView.findViewById<ImageView>(R.id.imgStar2).visibility = View.VISIBLE
                            itemView.findViewById<AppCompatTextView>(R.id.rewardTxt).text =
                                userScoreModel.reward.titleButton
                        }


                    }
                }


            }


        }

    }


    /**
     * Two items count as the same row when equals says so. Whether a change is handled as an
     * update or as a remove plus insert therefore depends on how WalletScoreDTO and Result define
     * equality.
     */
    class DiffUtil : androidx.recyclerview.widget.DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
            return oldItem == newItem
        }

        /**
         * Always false, so every item matched as the same is treated as changed and rebound on
         * each submitted list.
         */
        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
            return false
        }
    }


    interface SetOnItemClickListener {
        /**
         * Receives the reward's rewardId and its reward.score exactly as bound; the score is
         * passed on untyped as Any.
         */
        fun onRewardClickListener(rewardId: Int, score: Any)
        fun onScoreClickListener(position: Int)


    }


}
