/*
 * Shows a paged list backed by TicketsRecyclerAdapter, fetching PAGE_SIZE tickets at a time for
 * the stored user id and appending each page as the user scrolls to the end. onResume clears the
 * list, bumps a generation counter and starts again at skip 0. Each callback checks that counter,
 * so answers to requests sent before the reset are dropped. The loading and lastPageLoaded flags
 * gate the scroll listener: within a generation only one page request is in flight, and none is
 * sent after a short page. Taps go to openTicket, which hands the ticket to a chat screen through
 * MainActivity.
 */
package ir.talneto.gajino.ui.profile.ticket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.MainActivity;
import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.TicketModel;
import ir.talneto.gajino.model.data.dto.TicketSubjectModel;
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper;
import ir.talneto.gajino.model.remote.api.TicketApi;
import ir.talneto.gajino.model.remote.api.TicketService;
import ir.talneto.gajino.model.remote.api.WebBase;
import ir.talneto.gajino.model.remote.api.WebResponse;
import ir.talneto.gajino.model.remote.api.WebResponseCallback;
import ir.talneto.gajino.ui.profile.faq.FAQFragment;
import ir.talneto.gajino.util.CommonUtils;

/**
 * The user's support tickets, newest first, a page at a time. A ticket opens its chat; the new
 * ticket button opens the FAQ, where tickets are started. The list is reloaded on every resume so
 * unread counts stay current.
 */
public class TicketsFragment extends Fragment {

    /**
     * A page shorter than this marks the end. With 20, a reply of 20 tickets allows another
     * request at skip 20, while a reply of 7 stops paging.
     */
    private static final int PAGE_SIZE = 20;

    private TicketsRecyclerAdapter adapter;
    private ProgressBar progressBar;
    private TextView emptyTextView;
    private boolean loading;
    private boolean lastPageLoaded;
    /**
     * Bumped on each resume. A callback compares its captured value with this and returns early on
     * a mismatch, so a late page from before the reset is never appended to the fresh list and
     * never clears the new request's loading flag.
     */
    private int generation;

    public static TicketsFragment newInstance() {
        return new TicketsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tickets, container, false);
        ((TextView) view.findViewById(R.id.tool_bar_title_text_view)).setText(R.string.my_tickets);
        view.findViewById(R.id.img_close).setOnClickListener(v -> requireActivity().onBackPressed());
        progressBar = view.findViewById(R.id.tickets_progress_bar);
        emptyTextView = view.findViewById(R.id.tickets_empty_text_view);
        view.findViewById(R.id.new_ticket_button).setOnClickListener(v -> {
            // The push happens only when the host is MainActivity; under any other activity the
            // tap does nothing.
            if (getActivity() instanceof MainActivity)
                ((MainActivity) getActivity()).pushFullFragment(FAQFragment.newInstance(), FAQFragment.class.getSimpleName());
        });

        RecyclerView recyclerView = view.findViewById(R.id.tickets_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TicketsRecyclerAdapter(requireContext(), new ArrayList<>(), (position, ticket) -> openTicket(ticket));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Fires once the last adapter row is visible, and the current item count becomes
                // the skip. For example, with 40 rows loaded it requests tickets 40 to 59.
                if (!loading && !lastPageLoaded
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1)
                    loadPage(adapter.getItemCount());
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CommonUtils.setCurrentAnalyticsScreen("Profile: Tickets", TicketsFragment.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first and restarting at skip 0 makes the list match the server after returning
        // from a chat, instead of appending the same tickets again.
        adapter.clearTickets();
        generation++;
        lastPageLoaded = false;
        loadPage(0);
    }

    private void loadPage(int skip) {
        final int requestGeneration = generation;
        loading = true;
        progressBar.setVisibility(View.VISIBLE);
        emptyTextView.setVisibility(View.GONE);
        // The stored id defaults to 0 when none is saved, and it is narrowed to int for the
        // request.
        int userId = (int) SettingHelper.getLong(requireContext(), SettingHelper.USER_ID, 0);
        TicketService.getInstance().<TicketApi>getWebService(WebBase.BASE_URL_CONTACT_US)
                .getTickets(1, userId, PAGE_SIZE, skip)
                .enqueue(new WebResponseCallback<List<TicketModel>>(requireContext().getApplicationContext()) {
                    @Override
                    public void onResponse(WebResponse<List<TicketModel>> response) {
                        if (requestGeneration != generation)
                            return;
                        // The flag is cleared before the view check, so it does not stay set for
                        // this generation even when the view is already gone.
                        loading = false;
                        if (getView() == null)
                            return;
                        progressBar.setVisibility(View.GONE);
                        List<TicketModel> tickets = response.result;
                        // A null result counts as a short page and ends paging. So does an empty
                        // one, which leaves the list unchanged.
                        if (tickets == null || tickets.size() < PAGE_SIZE)
                            lastPageLoaded = true;
                        if (tickets != null && !tickets.isEmpty())
                            adapter.addTickets(tickets);
                        // The text is reset on every response because onFailure may have replaced
                        // it with the error message.
                        emptyTextView.setText(R.string.no_item);
                        emptyTextView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure() {
                        if (requestGeneration != generation)
                            return;
                        loading = false;
                        if (getView() == null)
                            return;
                        progressBar.setVisibility(View.GONE);
                        // A failed later page keeps the loaded rows and shows no error. Because
                        // lastPageLoaded stays false, scrolling to the end again retries the same
                        // skip.
                        if (adapter.getItemCount() == 0) {
                            emptyTextView.setText(R.string.error_in_fetch_data);
                            emptyTextView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void openTicket(TicketModel ticket) {
        // A ticket with no subject opens the chat with an empty subject text. The subject model is
        // always built with id 0.
        String subject = ticket.getTicketSubject() != null ? ticket.getTicketSubject().text : "";
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).showFullFragment(
                    ChatFragment.newInstance(new TicketSubjectModel(0, subject), ticket),
                    ChatFragment.class.getSimpleName());
    }
}
