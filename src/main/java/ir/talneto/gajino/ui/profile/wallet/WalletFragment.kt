/*
 * Runs the wallet screen, which has a leaderboard tab and a tab for scores and rewards.
 * onCreateView inflates the data-binding layout, gets WalletViewModel, hides the lists and wires
 * tab switching to swap which views are visible. onViewCreated then observes the view model's
 * LiveData streams and starts loads through getUserScores, init and getStudent. Score updates are
 * summed into a total and merged with reward statuses into one list; a reward click calls
 * sendReward, and each applyReward result opens a stars or voucher dialog. Leaderboard updates
 * fill the ranked list, the user's own rank and a top-three podium.
 */
package ir.talneto.gajino.ui.profile.wallet

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.MainActivity
import com.google.android.material.tabs.TabLayout
import com.squareup.picasso.Picasso
import ir.talneto.gajino.R
import ir.talneto.gajino.app.OnBackPressedListener
import ir.talneto.gajino.databinding.FragmentWalletBinding
import ir.talneto.gajino.model.data.dto.Auth
import ir.talneto.gajino.model.data.dto.TopStudent
import ir.talneto.gajino.model.data.dto.UserScoreModel
import ir.talneto.gajino.ui.payment.BuyPackageDialogFragment
import ir.talneto.gajino.ui.payment.TermsAlertDialog
import ir.talneto.gajino.ui.profile.invitefriends.InviteFriendsFragment
import ir.talneto.gajino.util.CommonUtils
import ir.talneto.gajino.util.Shadow
import kotlin.jvm.JvmStatic

class WalletFragment : Fragment() {

    /**
     * These adapters are installed on recyclerView by showHistory and showRewards. Each of those
     * methods changes the adapter only when its field is non-null, so while a field is null the
     * list keeps its current adapter.
     */
    private var scoreAdapter: WalletAdapter? = null
    private var rewardAdapter: RewardAdapter? = null
    private lateinit var viewModel: WalletViewModel
    private lateinit var binding: FragmentWalletBinding
    private lateinit var adapter: UserRewardAdapter
    private lateinit var rangeAdapter: RangeStudentAdapter
    /**
     * Holds the top students from the latest leaderboard update. It is assigned only when at least
     * three are present, so it is unset until such an update arrives.
     */
    private lateinit var student: List<TopStudent>
    /**
     * Reward statuses followed by score entries, passed to UserScoreAndRewardsAdapter. The same
     * list object is cleared and refilled on every score update.
     */
    private val userScoreAndRewards = ArrayList<Any>()

    companion object {
        @JvmStatic
        fun newInstance(): WalletFragment {
            return WalletFragment()
        }
    }

    /**
     * Adds up only the scoreValue entries that are Numbers, cutting each one down with toInt and
     * skipping any other type. For example, 3, 2.7 and "x" give 3 + 2 = 5, shown as the total
     * followed by the star label.
     */
    private fun setUserScore(userScoreModel: UserScoreModel) {
        var sum = 0

        userScoreModel.userScores.forEach {
            if (it.scoreValue is Number)
                sum += (it.scoreValue as Number).toInt()
        }

        requireView().findViewById<AppCompatTextView>(R.id.txtScore).text =
            "$sum ${getString(R.string.star_)}"

        // Clearing first stops repeated userScore emissions from piling up duplicates. Rewards are
        // added before scores, so rewards come first in the list.
        userScoreAndRewards.clear()

        userScoreModel.userRewardStatuses.forEach {
            userScoreAndRewards.add(it)
        }

        userScoreModel.userScores.forEach {
            userScoreAndRewards.add(it)
        }


        // A new adapter is built on every emission and replaces the previous one on
        // userRewardRecycler. Reward clicks pass the id and score to sendReward; score clicks do
        // nothing.
        val adapter = UserScoreAndRewardsAdapter(object :
            UserScoreAndRewardsAdapter.SetOnItemClickListener {
            override fun onRewardClickListener(rewardId: Int, score: Any) {

                viewModel.sendReward(rewardId, score)
            }

            override fun onScoreClickListener(position: Int) {

            }


        }, requireContext())

        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.userRewardRecycler.adapter = adapter
        binding.userRewardRecycler.layoutManager = layoutManager
        adapter.submitList(userScoreAndRewards)

    }

    private fun showHistory() {
        if (scoreAdapter != null)
            binding.recyclerView.adapter = scoreAdapter
    }

    private fun showRewards() {
        if (rewardAdapter != null)
            binding.recyclerView.adapter = rewardAdapter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_wallet, container, false)
        // The view model is scoped to this fragment's ViewModelStore, which the back-press
        // listener below clears.
        viewModel = ViewModelProvider(this).get(WalletViewModel::class.java)
        binding.viewModel = viewModel
        // Tab 0 is selected before the listener is added, so onTabSelected does not run for this
        // selection. The three wallet lists stay hidden until the tab changes.
        binding.tabLayout.getTabAt(0)!!.select()
        binding.recyclerView.visibility = View.GONE
        binding.historyrecyclerView.visibility = View.GONE
        binding.userRewardRecycler.visibility = View.GONE

        // Position 0 shows the leaderboard views and hides the three wallet lists. Any other
        // position, and also a null tab, does the reverse and then reapplies the stored adapters.
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab?> {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab!=null && tab.position==0){
                    binding.topstudent.visibility = View.VISIBLE
                    binding.historyrecyclerView.visibility = View.GONE
                    binding.recyclerView.visibility = View.GONE
                    binding.userRewardRecycler.visibility = View.GONE
                    binding.rangeStudentRecycler.visibility = View.VISIBLE
                }else{
                    binding.historyrecyclerView.visibility = View.VISIBLE
                    binding.recyclerView.visibility = View.VISIBLE
                    binding.userRewardRecycler.visibility = View.VISIBLE
                    binding.topstudent.visibility = View.GONE
                    binding.rangeStudentRecycler.visibility = View.GONE
                    showHistory()
                    showRewards()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        // This lets binding expressions in the layout follow LiveData on the bound view model. It
        // uses the fragment itself as owner, not viewLifecycleOwner.
        binding.lifecycleOwner = this
        binding.recyclerView.layoutManager = LinearLayoutManager(
            activity
            , RecyclerView.VERTICAL, false
        )
        binding.userRewardRecycler.layoutManager = LinearLayoutManager(
            activity
            , RecyclerView.VERTICAL, false
        )
        binding.rangeStudentRecycler.layoutManager = LinearLayoutManager(
            activity
            , RecyclerView.VERTICAL, false
        )

        // Clears this fragment's ViewModelStore when back is pressed, which drops WalletViewModel,
        // and returns false.
        val listener = OnBackPressedListener {
            viewModelStore.clear()
            return@OnBackPressedListener false
        }

        val mainActivity = activity
        // The listener is registered only when the host is MainActivity, keyed by this class's
        // simple name.
        if (mainActivity is MainActivity) {
            mainActivity.addOnBackPressedListener(
                WalletFragment::class.java.simpleName,
                listener
            )
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume, so portrait orientation holds when the user comes back to the
        // screen.
        CommonUtils.setPortraitOrientation(requireActivity())
    }

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CommonUtils.setCurrentAnalyticsScreen("Profile: Score", WalletFragment::class.java)

        // Gives the icon a yellow background with corner radius 10 and a shadow.
        Shadow()
            .setShadowColor(ContextCompat.getColor(requireContext(), R.color.shadow))
            .setCornerRadius(10)
            .setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.gajino_yellow))
            .setAsBackgroundOf(requireView().findViewById<AppCompatImageView>(R.id.icon))

        // Each emission opens the purchase dialog, unless the activity is finishing.
        viewModel.showBuyPackage.observe(viewLifecycleOwner, Observer {
            val dialog = BuyPackageDialogFragment()
            if (activity == null || !(activity as Activity).isFinishing) {
                dialog.show(
                    requireActivity().supportFragmentManager,
                    "BuyPackageDialogFragment"
                )
            }
        })

        viewModel.showInviteFiends.observe(viewLifecycleOwner, Observer {
            activity?.apply {
                if (this is MainActivity) {
                    showFullFragment(
                        InviteFriendsFragment.newInstance(),
                        InviteFriendsFragment::class.java.simpleName
                    )
                }
            }
        })

        // Every emission rebuilds both the total and the combined list.
        viewModel.userScore.observe(viewLifecycleOwner, Observer {
            setUserScore(it)
        })

        // The dialog depends on the runtime type of voucherCode. An Int shows the star count with
        // a button that closes the dialog. A String shows the code and makes the button copy it,
        // toast, close and reload scores. Any other type shows the layout as it is. Scores are
        // reloaded right after the dialog is shown.
        viewModel.applyReward.observe(viewLifecycleOwner, Observer { response ->
            Dialog(requireContext()).apply {

                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setCancelable(true)
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setContentView(R.layout.dialog_stars)

                val starText = findViewById<TextView>(R.id.starText)
                val txtDesc = findViewById<TextView>(R.id.txtDesc)

                if (response.voucherCode is Int) {
                    starText.setText(
                        getString(
                            R.string.you_got_x_star,
                            response.voucherCode
                        )
                    )
                    findViewById<Button>(R.id.letsgo).setOnClickListener { dismiss() }
                } else if (response.voucherCode is String) {
                    starText.setText(getString(R.string.congratulations))
                    txtDesc.visibility = View.VISIBLE
                    txtDesc.setText(
                        getString(R.string.your_voucher_code_) + "${response.voucherCode}"
                    )
                    findViewById<Button>(R.id.letsgo).apply {
                        setText(getString(R.string.copy_the_code))
                        setOnClickListener {
                            val clipboard =
                                requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            clipboard.setPrimaryClip(
                                ClipData.newPlainText(
                                    getString(R.string.voucher_code),
                                    response.voucherCode as String
                                )
                            )
                            Toast.makeText(
                                this@WalletFragment.context,
                                getString(R.string.voucher_code_copied_to_clipboard),
                                Toast.LENGTH_LONG
                            ).show()
                            dismiss()
                            viewModel.getUserScores()
                        }
                    }
                }

                show()
                viewModel.getUserScores()
            }
        })

        // First score load, requested after the observers for userScore and applyReward are
        // attached.
        viewModel.getUserScores()

        viewModel.walletTermsLiveData.observe(
            viewLifecycleOwner, Observer {

                // A null terms object or null text falls back to the fetch-error message. Blank
                // text shows no dialog at all.
                val content = it?.text
                    ?: getString(R.string.error_in_fetch_data)

                showTermsAdnCondition(content)
            }
        )

        // Closes the page by passing the request on to the activity's back handling.
        viewModel.closePageEvent.observe(viewLifecycleOwner, Observer {
            activity?.onBackPressed()
        })
        viewModel.init()


        // Finds the signed-in user's rn by matching the Auth id against userId; i stays 0 if there
        // is no match. The range list is set before the top-three check, so it updates even when
        // the podium does not.
        viewModel.students.observe(viewLifecycleOwner,Observer{
            var i=0;
            for(stu in it.rangeStudents) {
                if (Auth.getInstance()!!.id.toInt() == stu.userId) {
                    i = stu.rn
                    break
                }
            }
            binding.txtMyScore.text= requireContext().getString(R.string.my_score_desc)+" "+i
            rangeAdapter = RangeStudentAdapter(it.rangeStudents)
            binding.rangeStudentRecycler.adapter = rangeAdapter
            // With fewer than three top students the podium views keep whatever they showed
            // before.
            if (it.topStudents.size < 3) return@Observer
            student=it.topStudents
            // Index 0 goes to the views ending in 1, index 1 to the views with no suffix, and
            // index 2 to the views ending in 2. Picasso's fit() scales each avatar to its view's
            // size.
            Picasso.get().load(student[0].avatarImgUrl).fit().into(binding.img1)
            binding.starTxt1.text=student[0].score.toString()
            binding.firstname1.text=student[0].firstName
            binding.lastname1.text=student[0].lastName

            Picasso.get().load(student[1].avatarImgUrl).fit().into(binding.img)
            binding.starTxt.text=student[1].score.toString()
            binding.firstname.text=student[1].firstName
            binding.lastname.text=student[1].lastName

            Picasso.get().load(student[2].avatarImgUrl).fit().into(binding.img2)
            binding.starTxt2.text=student[2].score.toString()
            binding.firstname2.text=student[2].firstName
            binding.lastname2.text=student[2].lastName
        })
        viewModel.getStudent()
    }


    /**
     * Shows the terms dialog only for non-blank text, on a transparent window background, and
     * skips it when the activity is finishing.
     */
    private fun showTermsAdnCondition(text: String) {
        if (!text.isBlank()) {
            TermsAlertDialog.Builder(context).setContent(text).create().apply {
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                if (activity == null || !(activity as Activity).isFinishing) {
                    show()
                }
            }
        }
    }

}
