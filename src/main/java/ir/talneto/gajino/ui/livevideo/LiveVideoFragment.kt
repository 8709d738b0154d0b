package ir.talneto.gajino.ui.livevideo

import android.os.Bundle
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
import ir.talneto.gajino.model.data.entity.livechat.LiveChatMessage
import ir.talneto.gajino.ui.livevideo.livechat.LiveChatRecyclerAdapter
import ir.talneto.gajino.util.CommonUtils

/**
 * A live class the user has joined: its chat, where the user's own messages are sent through
 * LiveVideoViewModel and listed as the server returns them. Leaving the screen reports that the
 * user left the live class. LiveChatDetail and LiveFullInformation carry no fields in this tree,
 * so the class stream and earlier messages are not shown.
 */
class LiveVideoFragment : Fragment() {

    private lateinit var viewModel: LiveVideoViewModel
    private val messages = ArrayList<LiveChatMessage>()
    private val adapter = LiveChatRecyclerAdapter(messages)
    private var liveId: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        liveId = arguments?.getLong(ARG_LIVE_ID) ?: 0
        viewModel = ViewModelProvider(this).get(LiveVideoViewModel::class.java)
        if (savedInstanceState == null) viewModel.getLiveChatDetail(liveId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_live_video, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tool_bar_title_text_view).setText(R.string.live_videos)
        view.findViewById<View>(R.id.img_close).setOnClickListener { requireActivity().onBackPressed() }

        val chatList = view.findViewById<RecyclerView>(R.id.chat_recycler_view)
        chatList.layoutManager = LinearLayoutManager(requireContext()).apply { stackFromEnd = true }
        chatList.adapter = adapter

        val messageInput = view.findViewById<EditText>(R.id.message_edit_text)
        view.findViewById<View>(R.id.send_message_button).setOnClickListener {
            val text = messageInput.text.toString().trim()
            if (text.isEmpty()) return@setOnClickListener
            viewModel.sendMessage(liveId, CommonUtils.getUserId(requireContext()), text)
            messageInput.setText("")
        }

        viewModel.sendMessage.observe(viewLifecycleOwner) { message ->
            if (message == null) {
                Toast.makeText(requireContext(), R.string.error, Toast.LENGTH_SHORT).show()
                return@observe
            }
            if (messages.lastOrNull() !== message) {
                messages.add(message)
                adapter.notifyItemInserted(messages.size - 1)
                chatList.scrollToPosition(messages.size - 1)
            }
        }
    }

    override fun onDestroy() {
        if (isRemoving || activity?.isFinishing == true)
            viewModel.leftFromLive(CommonUtils.getUserId(requireContext()), liveId)
        super.onDestroy()
    }

    companion object {
        private const val ARG_LIVE_ID = "live_id"

        @JvmStatic
        fun newInstance(liveId: Long) = LiveVideoFragment().apply {
            arguments = Bundle().apply { putLong(ARG_LIVE_ID, liveId) }
        }
    }
}
