/*
 * Runs the message screen for a single support ticket. The topic and ticket arrive as serialized
 * arguments, and onCreate derives ticketId from the ticket. onCreateView binds the views, applies
 * the ticket's status, then calls initSignalR and initRecyclerView, which ends in initViewModel.
 * Loaded messages fill a reversed list, so the newest message sits at the bottom. Sends go through
 * the view model, and the input stays disabled until the newMessage observer re-enables it.
 * Messages the adapter reports as seen are queued, sent in bulk when the list is scrolled to its
 * bottom, then cleared when refreshEvent fires.
 */
package ir.talneto.gajino.ui.profile.ticket;

import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.MainActivity;

import ir.talneto.gajino.R;
import ir.talneto.gajino.app.OnBackPressedListener;
import ir.talneto.gajino.model.data.dto.CreateMessage;
import ir.talneto.gajino.model.data.dto.TicketBulkMessageAPIUpdateStatusDTO;
import ir.talneto.gajino.model.data.dto.TicketMessageAPIUpdateStatusDTO;
import ir.talneto.gajino.model.data.dto.TicketModel;
import ir.talneto.gajino.model.data.dto.TicketSubjectModel;
import ir.talneto.gajino.ui.BaseFragment;
import ir.talneto.gajino.util.CommonUtils;
import ir.talneto.gajino.util.Shadow;
import ir.talneto.gajino.util.UiUtil;
import ir.talneto.gajino.widget.ProgressLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ChatFragment extends BaseFragment implements View.OnClickListener, OnBackPressedListener {

    private ChatViewModel viewModel;
    /**
     * Stays 0 when no ticket argument is given. It is narrowed to int in the requests built below.
     */
    private long ticketId = 0;
    private ChatRecyclerAdapter adapter;
    private ProgressLayout progressLayout;
    private ConstraintLayout rlSendMessage;
    private RecyclerView rvMessage;
    private ImageView imgSendMessage;
    private EditText edtMessage;
    private TicketSubjectModel topic;
    private TicketModel ticket;
    private int tryJoinCount = 0, trySendCount = 0, leaveTryCount = 0, tryStatusChanged = 0;
    /**
     * Taken and released in try/finally by the group helpers and by messageStatusHasChanged.
     */
    private Lock lock = new ReentrantLock();
    /**
     * Adapter positions of messages queued for a status update, kept in step with
     * listUpdateStatus. Both lists are created lazily on the first report and cleared together by
     * refreshEvent.
     */
    private List<Integer> updatedPos;
    private List<TicketMessageAPIUpdateStatusDTO> listUpdateStatus;

    /**
     * topic must be non-null, because onCreateView reads topic.value without a null check. ticket
     * may be null, but then no date, status or messages are loaded.
     */
    public static ChatFragment newInstance(TicketSubjectModel topic, TicketModel ticket) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putSerializable("topic", topic);
        args.putSerializable("ticket", ticket);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public Boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the send button is registered with this listener.
        switch (v.getId()) {
            case R.id.img_send_message:
                // Only truly empty text triggers the toast, so whitespace-only text is still sent.
                // enableSendMessage(false) clears the field and blocks input until the newMessage
                // observer turns it back on.
                if (!TextUtils.isEmpty(edtMessage.getText().toString())) {
                    viewModel.sendMessage(new CreateMessage(0, (int) ticketId, (int) CommonUtils.getUserId(getContext()), edtMessage.getText().toString()));
                    enableSendMessage(false);
                } else {
                    showToast(R.string.please_write_your_message);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Either value may be absent. If ticket is missing, ticketId stays 0.
            topic = (TicketSubjectModel) getArguments().getSerializable("topic");
            ticket = (TicketModel) getArguments().getSerializable("ticket");
            if (ticket != null)
                ticketId = ticket.getId();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chat, container, false);
        TextView toolBarTitleTextView = v.findViewById(ir.gajino.myket.R.id.tool_bar_title_text_view);
        ImageView closeImageView = v.findViewById(ir.gajino.myket.R.id.close_image_view);
        LinearLayoutCompat ll_status = v.findViewById(R.id.ll_status);
        rlSendMessage = v.findViewById(R.id.rl_send_message);
        TextView txt_ticket_topic = v.findViewById(R.id.txt_ticket_topic);
        TextView txt_ticket_date = v.findViewById(R.id.txt_ticket_date);
        rvMessage = v.findViewById(R.id.rv_messages);
        imgSendMessage = v.findViewById(R.id.img_send_message);
        edtMessage = v.findViewById(R.id.edt_message);
        progressLayout = v.findViewById(ir.gajino.myket.R.id.progress_layout);

        //set toolbar
        toolBarTitleTextView.setText(R.string.message);
        closeImageView.setOnClickListener(view -> requireActivity().onBackPressed());

        //set topic
        txt_ticket_topic.setText(!TextUtils.isEmpty(topic.value) ? topic.value : "");
        new Shadow()
                .setCornerRadius(35)
                .setBackgroundColor(getContext(), R.color.white)
                .setAsBackgroundOf(ll_status);

        if (ticket != null) {
            if (!TextUtils.isEmpty(ticket.getInsertedDate()))
                txt_ticket_date.setText(CommonUtils.convertTimeToDayAndMonth(ticket.getInsertedDate()));


            // Applied silently at startup. A handled ticket (status 3) hides the send row from the
            // start.
            checkTicketStatus(ticket.getTicketStatus(), false);
        }

        imgSendMessage.setOnClickListener(this);

        // Resets the progress layout to status 0 and reloads from the ticket's inserted date, so
        // this path needs a non-null ticket.
        progressLayout.setOnRetryButtonListener(v13 -> {
            progressLayout.setStatus(0);
            viewModel.loadMessages(ticket.getInsertedDate());
        });


        // Runs before initRecyclerView. The view model is only created at the end of
        // initRecyclerView, so it exists only once onCreateView has run.
        initSignalR();
        initRecyclerView();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the back-press listener registered under the key "ChatFragment". The cast means
        // the host must be MainActivity.
        leaveGroup();
        ((MainActivity) requireActivity()).removeOnBackPressedListener("ChatFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (edtMessage != null)
            UiUtil.hideKeyboard(edtMessage);
    }

    /**
     * Codes 0, 1 and 2 keep sending enabled, 3 disables it, and any other code leaves it enabled
     * with an empty label. Example: status 3 with toast true hides the send row and shows a toast
     * that names the handled status.
     */
    private void checkTicketStatus(int status, boolean toast) {
        String statusStr = "";
        switch (status) {
            case 0:
                statusStr = getString(R.string.new_text);
                setStatusTextAndState(getString(R.string.new_text), true);
                break;
            case 1:
                statusStr = getString(R.string.read);
                setStatusTextAndState(getString(R.string.read), true);
                break;
            case 2:
                statusStr = getString(R.string.follow_up_again);
                setStatusTextAndState(getString(R.string.follow_up_again), true);
                break;
            case 3:
                statusStr = getString(R.string.handled);
                setStatusTextAndState(getString(R.string.handled), false);
                break;
            default:
                setStatusTextAndState("", true);
                break;
        }
        if (toast)
            showToast(String.format(getString(R.string.your_ticket_status_changed_to_new_status), statusStr));
    }

    private void setStatusTextAndState(String status, boolean enable) {
        // GONE removes the whole send row for closed tickets instead of only greying it out.
        rlSendMessage.setVisibility(enable ? View.VISIBLE : View.GONE);
        enableSendMessage(enable);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //analytics
        CommonUtils.setCurrentAnalyticsScreen("Profile: Chat Page", ChatFragment.class);
    }

    /**
     * Clears the text on every call, including when input is re-enabled after a send, then tints
     * the send icon green when enabled or with the disabled colour when not.
     */
    private void enableSendMessage(boolean enabled) {
        edtMessage.getText().clear();
        rlSendMessage.setEnabled(enabled);
        edtMessage.setEnabled(enabled);
        imgSendMessage.setEnabled(enabled);
        if (enabled)
            imgSendMessage.getDrawable().setColorFilter(ContextCompat.getColor(requireContext(), R.color.gajino_green_2), PorterDuff.Mode.SRC_IN);
        else
            imgSendMessage.getDrawable().setColorFilter(ContextCompat.getColor(requireContext(), R.color.disabled_color), PorterDuff.Mode.SRC_IN);
    }

    private String getCurrentDate() {
        // A fixed US English locale keeps the digits Latin whatever the device locale is. The time
        // is local with millisecond precision and no zone suffix.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", new Locale("en", "US"));
        Calendar calendar = Calendar.getInstance();
        return simpleDateFormat.format(calendar.getTime());
    }

    private void initRecyclerView() {
        // With reverseLayout set, adapter position 0 is drawn at the bottom. New messages shown at
        // position 0 therefore appear last on screen, and scrollToPosition(0) reveals them.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, true);
        linearLayoutManager.setStackFromEnd(true);
        rvMessage.setLayoutManager(linearLayoutManager);
        // Called by the adapter with a message and its position. Messages with id -1 are skipped;
        // the rest are queued with status 2 together with their position.
        adapter = new ChatRecyclerAdapter(getContext(), new ArrayList<>(), (messageModel, position) -> {
            if (messageModel.id != -1) {
                messageStatusHasChanged(String.valueOf(messageModel.id));
                if (listUpdateStatus == null)
                    listUpdateStatus = new ArrayList<>();
                listUpdateStatus.add(new TicketMessageAPIUpdateStatusDTO(messageModel.id, messageModel.senderId, 2));

                if (updatedPos == null)
                    updatedPos = new ArrayList<>();
                updatedPos.add(position);
            }

        });
        // Item animations are turned off and the list fades in from fully transparent instead.
        rvMessage.setItemAnimator(null);
        rvMessage.setAlpha(0);
        rvMessage.setAdapter(adapter);
        rvMessage.animate().alpha(1f).start();
        adapter.notifyDataSetChanged();
        // 16dp converted to pixels, for example 48px at a display density of 3.0.
        final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        rvMessage.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every row gets the side margin. The last adapter position, which sits at the top
                // because the layout is reversed, gets double top spacing, and position 0 at the
                // bottom gets double bottom spacing.
                outRect.left = outRect.right = margin;
                if (parent.getChildAdapterPosition(view) == Objects.requireNonNull(parent.getAdapter()).getItemCount() - 1)
                    outRect.top = margin * 2;

                if (parent.getChildAdapterPosition(view) == 0)
                    outRect.bottom = margin * 2;

            }
        });

        rvMessage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    UiUtil.hideKeyboard(edtMessage);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the list cannot move further down, which is
                // where position 0 sits. The queued status updates are sent in one bulk request
                // only when there are items and at least one queued update.
                if (!recyclerView.canScrollVertically(1)) {
                    if (adapter.getItemCount() > 0)
                        if (listUpdateStatus != null)
                            if (!listUpdateStatus.isEmpty()) {
                                viewModel.updateMessageStatus(new TicketBulkMessageAPIUpdateStatusDTO((int) ticketId, CommonUtils.getUserId(getContext()), listUpdateStatus));
                            }
                }
            }
        });

        initViewModel();

    }

    private void initSignalR() {
        listenToSignalR();
        joinGroup();
    }

    private void initViewModel() {
        viewModel = new ViewModelProvider(this).get(ChatViewModel.class);
        // The id is set before loading. Messages are requested only when the ticket has an
        // inserted date, otherwise the list stays empty.
        viewModel.setTicketId(ticketId);
        if (ticket != null)
            if (!TextUtils.isEmpty(ticket.getInsertedDate()))
                viewModel.loadMessages(ticket.getInsertedDate());

        // Each branch sets progress status 1. Only a non-empty list is appended, and the view then
        // scrolls to the adapter's last position.
        viewModel.messages.observe(getViewLifecycleOwner(), messageModels -> {
            if (messageModels == null) {
                progressLayout.setStatus(1);
            } else if (messageModels.isEmpty()){
                progressLayout.setStatus(1);
            } else {
                progressLayout.setStatus(1);
                adapter.addMessages(messageModels);
                rvMessage.scrollToPosition(adapter.getLastPosition());
            }
        });

        // enableSendMessage(true) runs even when the emitted message is null, so a failed send
        // still returns the input to the user.
        viewModel.newMessage.observe(getViewLifecycleOwner(), messageModel -> {
            if (messageModel != null) {
                progressLayout.setStatus(1);
                adapter.addMessage(messageModel);
                sendToGroup(CommonUtils.getUserId(getContext()), String.valueOf(messageModel.id), messageModel.message);
                rvMessage.scrollToPosition(0);
                edtMessage.getText().clear();
            }
            enableSendMessage(true);
        });

        // On a true event, each queued position is refreshed in the adapter, both queues are
        // emptied, and MainActivity refreshes its unread ticket count.
        viewModel.refreshEvent.observe(getViewLifecycleOwner(), refresh -> {
            if (refresh) {
                    if (updatedPos != null)
                        if (!updatedPos.isEmpty()) {
                            for (int i = 0; i < updatedPos.size(); i++)
                                adapter.updateStatus(updatedPos.get(i));

                            updatedPos.clear();
                        }

                listUpdateStatus.clear();

                ((MainActivity)requireActivity()).refreshUnreadTicket();
            }
        });
    }


    private void sendToGroup(long userId, String messageId, String message) {
        try {
            lock.lock();

        } finally {
            lock.unlock();
        }
    }

    private void leaveGroup() {
        try {
            lock.lock();

        } finally {
            lock.unlock();
        }
    }


    private void joinGroup() {
        try {
            lock.lock();

        } finally {
            lock.unlock();
        }
    }


    private void listenToSignalR() {

    }


    private void messageStatusHasChanged(String messageId) {
        try {
            lock.lock();
        } finally {
            lock.unlock();
        }
    }

}
