/*
 * Shows the chosen filter values as removable chips, drawn straight from the list the caller
 * passed in. The remove icon only reports the chip's current position and item through the
 * Listener. The list and the rows stay in step only if the caller changes the list and notifies
 * this adapter.
 */
package ir.talneto.gajino.ui.bookfilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.CommonResponseModel;

import java.util.ArrayList;

/**
 * Chips of the chosen filter values. The list is the caller's own, so the caller removes the item
 * in onDeleteItem and redraws.
 */
public class BookSelectedFilterRecyclerAdapter extends RecyclerView.Adapter<BookSelectedFilterRecyclerAdapter.ViewHolder> {

    public interface Listener {
        void onDeleteItem(int position, CommonResponseModel item);
    }

    private final Context context;
    private final ArrayList<CommonResponseModel> items;
    private final Listener listener;

    public BookSelectedFilterRecyclerAdapter(Context context, ArrayList<CommonResponseModel> items, Listener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_book_selected_filter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CommonResponseModel item = items.get(position);
        holder.txtTitle.setText(item.title);
        holder.imgRemove.setOnClickListener(v -> {
            // The position is read when tapped, not at bind time, so a tap still names the right
            // entry after earlier chips are removed and notified. NO_POSITION while the layout is
            // pending drops the tap.
            int current = holder.getAdapterPosition();
            if (current != RecyclerView.NO_POSITION && listener != null)
                listener.onDeleteItem(current, items.get(current));
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no chips instead of failing.
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtTitle;
        final ImageView imgRemove;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txt_chip_title);
            imgRemove = itemView.findViewById(R.id.img_chip_remove);
        }
    }
}
