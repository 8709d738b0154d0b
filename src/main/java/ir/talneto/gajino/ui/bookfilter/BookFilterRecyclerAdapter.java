/*
 * Lists filter values with a check mark and narrows them by title through getFilter. shownItems
 * starts as the very list given to the constructor. For a non-empty query, performFiltering builds
 * a new list of the same model objects, and publishResults swaps that list in or points back at
 * items. Because both lists hold the same objects, a flag flipped on a filtered row also holds in
 * items.
 */
package ir.talneto.gajino.ui.bookfilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.CommonResponseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Check list of filter values. A tap flips the item's isSelected flag and reports the item's
 * position in the list given to the constructor, also while a title filter shows only part of it.
 */
public class BookFilterRecyclerAdapter extends RecyclerView.Adapter<BookFilterRecyclerAdapter.ViewHolder>
        implements Filterable {

    public interface Listener {
        void onCheckItem(int position, boolean check);
    }

    private final Context context;
    private final ArrayList<CommonResponseModel> items;
    private final Listener listener;
    /**
     * The rows on screen: items itself until a non-empty query narrows it.
     */
    private List<CommonResponseModel> shownItems;

    public BookFilterRecyclerAdapter(Context context, ArrayList<CommonResponseModel> items, Listener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.shownItems = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_book_filter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CommonResponseModel item = shownItems.get(position);
        holder.txtTitle.setText(item.title);
        holder.imgCheck.setImageResource(item.isSelected
                ? R.drawable.ic_filter_check_selected
                : R.drawable.ic_filter_check_unselected);
        // The row position is read at tap time because the bound position may be stale after the
        // list changes. Example: items is [A, B, C] and the query shows only C; tapping an
        // unchecked C redraws shown row 0 and calls onCheckItem(2, true).
        holder.itemView.setOnClickListener(v -> {
            item.isSelected = !item.isSelected;
            int shownPosition = holder.getAdapterPosition();
            if (shownPosition != RecyclerView.NO_POSITION)
                notifyItemChanged(shownPosition);
            // indexOf returns -1 when the item is not in items, and then the listener is not
            // called.
            int originalPosition = items.indexOf(item);
            if (originalPosition >= 0 && listener != null)
                listener.onCheckItem(originalPosition, item.isSelected);
        });
    }

    @Override
    public int getItemCount() {
        // shownItems is null only when the constructor got a null list.
        return shownItems == null ? 0 : shownItems.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<CommonResponseModel> result = new ArrayList<>();
                // The query is trimmed and lower-cased once, and each title is lower-cased before
                // the substring test, so matching ignores case. A null title never matches a
                // non-empty query.
                String query = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                if (items != null) {
                    for (CommonResponseModel item : items) {
                        if (query.isEmpty() || (item.title != null && item.title.toLowerCase().contains(query)))
                            result.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                // An empty query returns null rather than the full copy, so publishResults points
                // shownItems back at items itself.
                results.values = query.isEmpty() ? null : result;
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shownItems = results.values == null ? items : (List<CommonResponseModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtTitle;
        final ImageView imgCheck;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txt_filter_title);
            imgCheck = itemView.findViewById(R.id.img_filter_check);
        }
    }
}
