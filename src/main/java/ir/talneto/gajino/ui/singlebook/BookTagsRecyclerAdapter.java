/*
 * Inflates item_book_tag rows with the context given at construction and puts each tag's title on
 * the row's single TextView. The list is used as passed; a null list yields zero items, so no row
 * is ever bound.
 */
package ir.talneto.gajino.ui.singlebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.LibraryBookTag;

import java.util.List;

/**
 * The tags of a book, one label each.
 */
public class BookTagsRecyclerAdapter extends RecyclerView.Adapter<BookTagsRecyclerAdapter.ViewHolder> {

    private final Context context;
    private final List<LibraryBookTag> tags;

    public BookTagsRecyclerAdapter(Context context, List<LibraryBookTag> tags) {
        this.context = context;
        this.tags = tags;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_book_tag, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.txtTag.setText(tags.get(position).title);
    }

    @Override
    public int getItemCount() {
        // Guarding against null here is enough, because onBindViewHolder is only called for
        // positions below this count.
        return tags == null ? 0 : tags.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtTag;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The view is found once when the row is created, so binding only sets text.
            txtTag = itemView.findViewById(R.id.txt_tag);
        }
    }
}
