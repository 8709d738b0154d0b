/*
 * Lists Result rewards, each with a title, a score, a progress bar and a claim button, and lets
 * the user claim rewards that are ready. The constructor copies the given items into its own
 * mutable list, which holders shrink when a claim is confirmed. For ready type-1 rewards, tapping
 * the button opens a star dialog; its letsgo button closes the dialog, passes rewardId to onclick
 * and removes the row. Each holder caches the button's starting background, so rows reused for
 * rewards that are not ready, or are of another type, go back to it.
 */
package ir.talneto.gajino.ui.profile.wallet

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.RecyclerView
import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.dto.Result

class UserRewardAdapter(
    private val context: Context,
    items: List<Result>,
    private val onclick: (Int) -> Unit,
) :
    RecyclerView.Adapter<UserRewardAdapter.ViewHolder>() {
    /**
     * toMutableList makes a new list, so removals on claim do not change the list the caller
     * passed in.
     */
    private val items: MutableList<Result> = items.toMutableList()

    override fun getItemCount() = items.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = items[position]
        return holder.bind(data, onclick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.user_reward_item, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(private val binding: View) : RecyclerView.ViewHolder(binding) {
        private val btnGetBackground = binding.findViewById<LinearLayout>(R.id.btnGet).background

        @SuppressLint("SetTextI18n")
        fun bind(data: Result, onclick: (Int) -> Unit) {
            // Only reward type 1 fills the views; other types clear what a reused holder showed.
            if (data.rewardTypeId == 1) {
                binding.findViewById<AppCompatTextView>(R.id.title).text = data.reward.rewardName
                binding.findViewById<AppCompatTextView>(R.id.score).text =
                    data.reward.score.toString()
                // max is set before progress because the bar clamps progress to max; with
                // totalDays 10 and realDays 4 the bar shows 4 of 10, and the 180° rotation makes
                // it fill from the opposite side.
                binding.findViewById<ContentLoadingProgressBar>(R.id.progressbar).max =
                    data.reward.totalDays
                binding.findViewById<ContentLoadingProgressBar>(R.id.progressbar).progress =
                    data.reward.realDays
                binding.findViewById<ContentLoadingProgressBar>(R.id.progressbar).rotation =
                    180f
                // a ready reward shows a full bar and can be claimed
                if (data.ready) {
                    binding.findViewById<ContentLoadingProgressBar>(R.id.progressbar).max =
                        data.reward.totalDays
                    // Progress equals max here, so a ready reward shows a full bar (10 of 10)
                    // whatever realDays holds.
                    binding.findViewById<ContentLoadingProgressBar>(R.id.progressbar).progress =
                        data.reward.totalDays
                    binding.findViewById<ContentLoadingProgressBar>(R.id.progressbar).rotation =
                        180f
                    binding.findViewById<LinearLayout>(R.id.btnGet)
                        .setBackgroundResource(R.drawable.bg_button_accent)
                    binding.findViewById<LinearLayout>(R.id.btnGet).setOnClickListener {
                        // A new Dialog is built on every tap.
                        val dialog = Dialog(context)
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                        dialog.setCancelable(true)
                        // The transparent window background lets only the dialog_stars layout
                        // draw; the !! throws if the dialog has no window.
                        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        dialog.setContentView(R.layout.dialog_stars)
                        (dialog.findViewById<View>(R.id.starText) as TextView).text = context.getString(R.string.you_got_x_star, data.reward.score)
                        dialog.findViewById<Button>(R.id.letsgo).setOnClickListener {
                            dialog.dismiss()
                            // The callback gets the reward's rewardId, not its position in the
                            // list.
                            onclick.invoke(data.rewardId)
                            items.also {
                                // position is the one given to this bind; the row is removed from
                                // the copied list, and notifyItemRemoved tells RecyclerView that
                                // only that slot went away, so the other rows stay and move up.
                                it.removeAt(position)
                                notifyItemRemoved(position)
                            }
                        }
                        dialog.show()
                    }
                } else {
                    // Holders are reused, so a row that was ready before gets its first background
                    // back and loses its click listener, which stops it from opening the dialog.
                    binding.findViewById<LinearLayout>(R.id.btnGet).background = btnGetBackground
                    binding.findViewById<LinearLayout>(R.id.btnGet).setOnClickListener(null)
                }
            } else {
                binding.findViewById<AppCompatTextView>(R.id.title).text = null
                binding.findViewById<AppCompatTextView>(R.id.score).text = null
                // Only progress is reset; max and rotation keep whatever the last type-1 bind set.
                binding.findViewById<ContentLoadingProgressBar>(R.id.progressbar).progress = 0
                binding.findViewById<LinearLayout>(R.id.btnGet).background = btnGetBackground
                binding.findViewById<LinearLayout>(R.id.btnGet).setOnClickListener(null)
            }
        }
    }

}
