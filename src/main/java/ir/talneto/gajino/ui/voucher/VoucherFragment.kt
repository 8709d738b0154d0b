/*
 * Shows the rewards that the user's star score can buy and handles claiming one. onViewCreated
 * wires the views, a fragment-scoped WalletViewModel and the adapter, then shows the spinner and
 * requests the scores. Each userScore value hides the spinner and replaces the list. Each
 * applyReward value opens a congratulation dialog and requests the scores again. A reward click in
 * the adapter is passed straight to sendReward with the reward's id and score.
 */
package ir.talneto.gajino.ui.voucher

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.talneto.gajino.R
import ir.talneto.gajino.ui.AlertDialog
import ir.talneto.gajino.ui.profile.wallet.UserScoreAndRewardsAdapter
import ir.talneto.gajino.ui.profile.wallet.WalletViewModel
import ir.talneto.gajino.util.CommonUtils

/**
 * Vouchers and rewards: the rewards the user's stars can buy; claiming one gives stars or a
 * voucher code, which is shown and can be copied.
 */
class VoucherFragment : Fragment() {

    private lateinit var viewModel: WalletViewModel
    private lateinit var adapter: UserScoreAndRewardsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_voucher, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CommonUtils.setCurrentAnalyticsScreen("Profile: Vouchers", VoucherFragment::class.java)
        view.findViewById<TextView>(R.id.tool_bar_title_text_view).setText(R.string.vouchers_rewards)
        view.findViewById<View>(R.id.img_close).setOnClickListener { requireActivity().onBackPressed() }
        val progressBar = view.findViewById<ProgressBar>(R.id.voucher_progress_bar)
        val emptyText = view.findViewById<TextView>(R.id.voucher_empty_text_view)
        val recyclerView = view.findViewById<RecyclerView>(R.id.voucher_recycler_view)

        // Scoped to this fragment, so the same view model instance is returned across
        // configuration changes while the fragment lives.
        viewModel = ViewModelProvider(this)[WalletViewModel::class.java]
        adapter = UserScoreAndRewardsAdapter(object : UserScoreAndRewardsAdapter.SetOnItemClickListener {
            // The score arrives untyped and is handed on unchanged; this fragment never reads it.
            override fun onRewardClickListener(rewardId: Int, score: Any) {
                viewModel.sendReward(rewardId, score)
            }

            // Score rows have no action on this screen.
            override fun onScoreClickListener(position: Int) {}
        }, requireContext())
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter

        // Both observers use viewLifecycleOwner, so they are removed with the view and not added
        // twice when the view is recreated. An empty reward list shows the empty text in place of
        // rows.
        viewModel.userScore.observe(viewLifecycleOwner) { score ->
            progressBar.visibility = View.GONE
            val rewards = ArrayList<Any>(score.userRewardStatuses)
            emptyText.visibility = if (rewards.isEmpty()) View.VISIBLE else View.GONE
            adapter.submitList(rewards)
        }
        viewModel.applyReward.observe(viewLifecycleOwner) { response ->
            val code = response.voucherCode
            val dialog = AlertDialog().setTitle(getString(R.string.congratulations))
            if (code is String) {
                dialog.setMessage(getString(R.string.your_voucher_code_) + code)
                    .setPositiveAction(getString(R.string.copy_the_code), true)
                    .setOnActionListener { action, _ ->
                        if (action == AlertDialog.ACTION_POSITIVE) copyCode(code)
                        true
                    }
            } else {
                dialog.setMessage(getString(R.string.you_got_x_star, code))
                    .setPositiveAction(getString(R.string.ok2), true)
            }
            dialog.show(parentFragmentManager)
            // Each claim, whatever it gave, triggers a fresh score request, so the list is fetched
            // again after the dialog opens.
            viewModel.getUserScores()
        }
        // Only the userScore observer hides the spinner, so it stays visible until a score value
        // arrives.
        progressBar.visibility = View.VISIBLE
        viewModel.getUserScores()
    }

    /**
     * Puts the code on the clipboard as plain text labelled voucher_code and confirms with a long
     * toast.
     */
    private fun copyCode(code: String) {
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.voucher_code), code))
        Toast.makeText(requireContext(), R.string.voucher_code_copied_to_clipboard, Toast.LENGTH_LONG).show()
    }
}
