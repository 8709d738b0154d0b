/*
 * Plays a live class and runs its chat. A main-thread Handler repeats readMessages from onResume
 * until onPause, and each run asks the view model for messages after rowVersion. The live observer
 * appends each newer batch to messages, a list the adapter shares, and moves rowVersion forward. A
 * successful send triggers one extra fetch. liveDetail adds the player child fragment once, and
 * onDestroy reports leaving only when the fragment is removed or its activity finishes.
 */
package ir.talneto.gajino.ui.livevideo

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.entity.video.ExoVideoTypes
import ir.talneto.gajino.model.data.entity.video.ExoViewType
import ir.talneto.gajino.model.data.entity.video.VideoFragmentConfiguration
import ir.talneto.gajino.model.data.entity.livechat.LiveChatMessage
import ir.talneto.gajino.ui.livevideo.livechat.LiveChatRecyclerAdapter
import ir.talneto.gajino.ui.video.exo.ExoVideoFragment
import ir.talneto.gajino.util.CommonUtils

/**
 * A live class the user has joined: its stream in ExoVideoFragment and its chat. The chat asks the
 * server for the messages after the last row version every few seconds, and again right after
 * the user's own message is sent. Leaving the screen reports that the user left the live class.
 */
class LiveVideoFragment : Fragment() {

    private lateinit var viewModel: LiveVideoViewModel
    /**
     * The adapter holds this same list, so changes here show after notifyDataSetChanged; both live
     * as long as the fragment, not its view.
     */
    private val messages = ArrayList<LiveChatMessage>()
    private val adapter = LiveChatRecyclerAdapter(messages)
    private var liveId: Long = 0
    /**
     * Highest row version appended so far; it starts at 0, so the first fetch passes 0.
     */
    private var rowVersion: Long = 0
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reschedules itself READ_INTERVAL_MS (3000 ms) after each request and reads liveId and
     * rowVersion at run time, so each call uses the latest row version.
     */
    private val readMessages = object : Runnable {
        override fun run() {
            viewModel.getLiveMessages(liveId, rowVersion)
            handler.postDelayed(this, READ_INTERVAL_MS)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments liveId stays 0.
        liveId = arguments?.getLong(ARG_LIVE_ID) ?: 0
        viewModel = ViewModelProvider(this).get(LiveVideoViewModel::class.java)
        // Requested only on a fresh start; after recreation the view model still holds liveDetail,
        // and its observer receives it again.
        if (savedInstanceState == null) viewModel.getLiveChatDetail(liveId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_live_video, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tool_bar_title_text_view).setText(R.string.live_videos)
        view.findViewById<View>(R.id.img_close).setOnClickListener { requireActivity().onBackPressed() }

        val chatList = view.findViewById<RecyclerView>(R.id.chat_recycler_view)
        // stackFromEnd keeps a short chat pinned to the bottom of the list.
        chatList.layoutManager = LinearLayoutManager(requireContext()).apply { stackFromEnd = true }
        chatList.adapter = adapter

        val messageInput = view.findViewById<EditText>(R.id.message_edit_text)
        view.findViewById<View>(R.id.send_message_button).setOnClickListener {
            val text = messageInput.text.toString().trim()
            // Blank or whitespace-only text is not sent; the input is cleared at once, before the
            // send result arrives.
            if (text.isEmpty()) return@setOnClickListener
            viewModel.sendMessage(liveId, CommonUtils.getUserId(requireContext()), text)
            messageInput.setText("")
        }

        viewModel.sendMessage.observe(viewLifecycleOwner) { message ->
            if (message == null) {
                Toast.makeText(requireContext(), R.string.error, Toast.LENGTH_SHORT).show()
                return@observe
            }
            // A successful send fetches right away instead of waiting up to 3 s for the next poll.
            viewModel.getLiveMessages(liveId, rowVersion)
        }
        // The value already in live when the observer is attached is delivered again at once; it
        // is captured here so that this replay is ignored.
        val replayed = viewModel.live.value
        viewModel.live.observe(viewLifecycleOwner) { live ->
            if (live == null || live === replayed || live.rowVersion <= rowVersion) return@observe
            rowVersion = live.rowVersion
            messages.addAll(live.messages.orEmpty())
            adapter.notifyDataSetChanged()
            chatList.scrollToPosition(messages.size - 1)
        }
        viewModel.liveDetail.observe(viewLifecycleOwner) { detail ->
            val streamUrl = detail?.streamUrl ?: return@observe
            view.findViewById<TextView>(R.id.tool_bar_title_text_view).text = detail.title
            // After recreation the restored player child is already in the frame, so a second one
            // is not added.
            if (childFragmentManager.findFragmentById(R.id.live_player_frame) == null)
                childFragmentManager.beginTransaction().add(
                    R.id.live_player_frame,
                    ExoVideoFragment.newInstance(VideoFragmentConfiguration(ExoVideoTypes.HLS, ExoViewType.DEFAULT, streamUrl), true)
                ).commit()
        }
    }

    override fun onResume() {
        super.onResume()
        // post, not postDelayed, so the first fetch runs as soon as the screen resumes.
        handler.post(readMessages)
    }

    override fun onPause() {
        // Stops polling while the screen is not resumed.
        handler.removeCallbacks(readMessages)
        super.onPause()
    }

    override fun onDestroy() {
        // A configuration change destroys the fragment without removing it or finishing the
        // activity, so leaving is reported only for a real exit.
        if (isRemoving || activity?.isFinishing == true)
            viewModel.leftFromLive(CommonUtils.getUserId(requireContext()), liveId)
        super.onDestroy()
    }

    companion object {
        private const val ARG_LIVE_ID = "live_id"
        private const val READ_INTERVAL_MS = 3000L

        @JvmStatic
        fun newInstance(liveId: Long) = LiveVideoFragment().apply {
            arguments = Bundle().apply { putLong(ARG_LIVE_ID, liveId) }
        }
    }
}
