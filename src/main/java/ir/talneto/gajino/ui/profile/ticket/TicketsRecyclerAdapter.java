package ir.talneto.gajino.ui.profile.ticket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.TicketModel;
import ir.talneto.gajino.util.CommonUtils;
import ir.talneto.gajino.util.Shadow;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the ticket list. It keeps the caller's list object itself, not a copy, and
 * getTickets returns that same object, so changes through either side affect the rows shown.
 */
public class TicketsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TicketModel> tickets;
    private onClick            onClickListener;
    private Context            context;

    TicketsRecyclerAdapter(Context context, List<TicketModel> tickets, onClick onClickListener) {
        this.context = context;
        this.tickets = tickets;
        this.onClickListener = onClickListener;
    }

    /**
     * Puts the ticket first in the list, creating the list if there is none yet.
     * notifyDataSetChanged rebinds every row, so no positions go stale.
     */
    void addTicket(TicketModel ticket) {
        if (tickets == null) {
            tickets = new ArrayList<>();
        }
        tickets.add(0, ticket);
        notifyDataSetChanged();
    }

    /**
     * Adds the tickets after the existing ones, keeping their order. The list is created if it was
     * null.
     */
    void addTickets(List<TicketModel> tickets) {
        if (this.tickets == null) {
            this.tickets = new ArrayList<>();
        }
        this.tickets.addAll(tickets);
        notifyDataSetChanged();
    }

    /**
     * Expects the list to be non-null. The size is read before clear() because
     * notifyItemRangeRemoved needs the number of rows that were removed.
     */
    void clearTickets() {
        int old = this.tickets.size();
        this.tickets.clear();
        notifyItemRangeRemoved(0, old);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return tickets != null && !tickets.isEmpty() ? tickets.size() : 0;
    }

    List<TicketModel> getTickets() {
        return tickets;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(
            @NonNull RecyclerView.ViewHolder holder,
            int position
    ) {
        // onCreateViewHolder only creates TicketViewHolder, so this cast holds.
        TicketViewHolder viewHolder = (TicketViewHolder) holder;
        TicketModel ticket = tickets.get(position);
        if (ticket != null) {

            // A missing subject or an empty subject text still fills the subject template, using
            // "-" in its place.
            if (ticket.getTicketSubject() != null &&
                    !TextUtils.isEmpty(ticket.getTicketSubject().text)) {
                viewHolder.txtTicketTopic.setText(context.getString(
                        R.string.subject_,
                        ticket.getTicketSubject().text
                ));
            } else {
                viewHolder.txtTicketTopic.setText(context.getString(R.string.subject_, "-"));
            }

            if (!TextUtils.isEmpty(ticket.getInsertedDate())) {
                viewHolder.txtTicketDate.setText(CommonUtils.convertTime(ticket.getInsertedDate()));
            }

            // The badge is hidden whenever the count is zero or less. Setting GONE here matters
            // because a recycled row may still show the badge from an earlier ticket.
            if (ticket.getOperatorUnreadMessageCount() > 0) {
                viewHolder.txtNewMessageCount.setText(context.getString(
                        R.string.new_message_,
                        ticket.getOperatorUnreadMessageCount()
                ));
                viewHolder.txtNewMessageCount.setVisibility(View.VISIBLE);
            } else {
                viewHolder.txtNewMessageCount.setVisibility(View.GONE);
            }

            // Status codes 0 to 3 each get a label, all in the same color. Any other code clears
            // the label and leaves the color unchanged.
            switch (ticket.getTicketStatus()) {
                case 0: {
                    viewHolder.txtTicketStatus.setText(R.string.new_text);
                    viewHolder.txtTicketStatus.setTextColor(ContextCompat.getColor(
                            context,
                            R.color.default_button
                    ));
                    break;
                }
                case 1: {
                    viewHolder.txtTicketStatus.setText(R.string.read);
                    viewHolder.txtTicketStatus.setTextColor(ContextCompat.getColor(
                            context,
                            R.color.default_button
                    ));
                    break;
                }
                case 2: {
                    viewHolder.txtTicketStatus.setText(R.string.follow_up_again);
                    viewHolder.txtTicketStatus.setTextColor(ContextCompat.getColor(
                            context,
                            R.color.default_button
                    ));
                    break;
                }
                case 3: {
                    viewHolder.txtTicketStatus.setText(R.string.handled);
                    viewHolder.txtTicketStatus.setTextColor(ContextCompat.getColor(
                            context,
                            R.color.default_button
                    ));
                    break;
                }
                default: {
                    viewHolder.txtTicketStatus.setText("");
                    break;
                }
            }

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent,
            int viewType
    ) {
        View itemView = LayoutInflater
                .from(context)
                .inflate(R.layout.item_ticket_list, parent, false);
        return new TicketViewHolder(itemView);
    }

    public interface onClick {

        void onItemClick(int position, TicketModel ticket);

    }

    private class TicketViewHolder extends RecyclerView.ViewHolder {

        private TextView txtTicketStatus, txtTicketDate, txtTicketTopic, txtNewMessageCount;

        TicketViewHolder(@NonNull View itemView) {
            super(itemView);
            LinearLayoutCompat llContent = itemView.findViewById(R.id.ll_content);
            txtTicketStatus = itemView.findViewById(R.id.txt_ticket_status);
            txtTicketDate = itemView.findViewById(R.id.txt_ticket_date);
            txtTicketTopic = itemView.findViewById(R.id.txt_ticket_topic);
            txtNewMessageCount = itemView.findViewById(R.id.txt_new_message_count);

            new Shadow().setCornerRadius(35)
                    .setBackgroundColor(context, R.color.white)
                    .setAsBackgroundOf(llContent);

            new Shadow().setCornerRadius(35)
                    .setBackgroundColor(context, R.color.default_button)
                    .setAsBackgroundOf(txtNewMessageCount);

            // The position is read when the click happens, not at bind time. After addTicket
            // shifts the rows, the click still looks up the ticket at its current index.
            itemView.setOnClickListener(view -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION)
                    onClickListener.onItemClick(
                            getAdapterPosition(),
                            tickets.get(getAdapterPosition())
                    );
            });
        }

    }

}
