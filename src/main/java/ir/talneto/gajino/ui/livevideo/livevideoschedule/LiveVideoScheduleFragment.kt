/*
 * Shows the scheduled live chats and, when one is tapped, asks the server to join the user before
 * opening that live. onViewCreated gets the view model, requests the list and registers two
 * observers: the list observer switches between the schedule layout and the empty layout, and the
 * join observer opens LiveVideoFragment. A tap stores the chosen id in liveId and sets
 * joinPending, so the join observer acts only on a result that answers a tap in this fragment,
 * then clears the flag.
 */
package ir.talneto.gajino.ui.livevideo.livevideoschedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.MainActivity

import ir.talneto.gajino.R
import ir.talneto.gajino.databinding.FragmentLiveVideoScheduleBinding
import ir.talneto.gajino.model.data.entity.livechat.LiveChat
import ir.talneto.gajino.ui.livevideo.LiveVideoFragment
import ir.talneto.gajino.util.CommonUtils

class LiveVideoScheduleFragment : Fragment() {
    private lateinit var viewModel: LiveVideoScheduleViewModel
    private lateinit var binding: FragmentLiveVideoScheduleBinding
    /**
     * Assigned only in the list observer, so handleView and initRecyclerView may run only after a
     * list update has arrived.
     */
    private lateinit var liveChatList: List<LiveChat>
    /**
     * Read once when the view is created and sent with every join request.
     */
    private var userId: Long = 0
    /**
     * Id of the last tapped item; the join observer opens this id, because the join response
     * itself carries no id that is used here.
     */
    private var liveId: Long = 0
    /**
     * True from a tap until a non-null join result arrives; because it is false otherwise, a join
     * value that LiveData replays to a new observer does not reopen the live.
     */
    private var joinPending = false
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_live_video_schedule,
                container,
                false
            )
        CommonUtils.setCurrentAnalyticsScreen(
            "LiveVideoSchedule Fragment",
            LiveVideoScheduleFragment::class.java
        )
        userId = CommonUtils.getUserId(context)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CommonUtils.setCurrentAnalyticsScreen(
            "LiveVideoScheduleFragment",
            LiveVideoScheduleFragment::class.java
        )
        // Scoped to this fragment, so both LiveData values outlive a recreated view.
        viewModel = ViewModelProvider(this).get(LiveVideoScheduleViewModel::class.java)
        requireView().findViewById<AppCompatTextView>(R.id.tool_bar_title_text_view).text = getString(R.string.live_videos)
        requireView().findViewById<AppCompatImageView>(R.id.img_close).setOnClickListener {
            requireActivity().onBackPressed()
        }
        // The request goes out before the observers exist; the result is not lost, since LiveData
        // hands its latest value to an observer once it starts.
        getLiveChatList()
        initObservers()
    }

    private fun getLiveChatList() {
        viewModel.getLiveChatList()
    }

    /**
     * A non-empty list builds a fresh adapter on every update; an empty one hides the list and
     * shows the empty layout.
     */
    private fun handleView() {
        if (liveChatList.isNotEmpty()) {
            initRecyclerView()
            binding.layoutEmpty.visibility = View.GONE
            binding.layoutSchedule.visibility = View.VISIBLE
        } else if (liveChatList.isEmpty()) {
            binding.layoutSchedule.visibility = View.GONE
            binding.layoutEmpty.visibility = View.VISIBLE
        }
    }

    private fun initObservers() {
        viewModel.liveChatList.observe(viewLifecycleOwner, { liveChat ->
            liveChatList = ArrayList()
            // A null value, posted when loading fails, leaves the empty ArrayList in place, so a
            // failure shows the empty layout.
            if (liveChat != null) {
                liveChatList = liveChat
            }
            handleView()
        })
        viewModel.joinUser.observe(viewLifecycleOwner, { student ->
            if (student != null && joinPending) {
                joinPending = false
                (requireActivity() as MainActivity).showFullFragment(
                    LiveVideoFragment.newInstance(liveId),
                    LiveVideoFragment::class.java.simpleName
                )
            }
        })
    }

    private fun initRecyclerView() {
        // The click saves the id before sending the join, so the observer can open the matching
        // live when the answer comes back.
        val adapter = LiveVideoRecyclerAdapter(liveChatList) { liveChat ->
            liveId = liveChat.id
            joinUser(liveChat.id)
        }
        binding.liveRecyclerview.layoutManager = LinearLayoutManager(
            context,
            RecyclerView.VERTICAL,
            false
        )
        binding.liveRecyclerview.adapter = adapter
    }

    /**
     * Sets the flag before the call so the result, delivered later, is recognised as answering
     * this tap.
     */
    private fun joinUser(liveId: Long) {
        joinPending = true
        viewModel.joinInLive(userId, liveId)
    }
}
