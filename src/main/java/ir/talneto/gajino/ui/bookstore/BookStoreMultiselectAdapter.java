/*
 * Lists store books with a check mark and tracks the checked ones in selectedBooks, separate from
 * the shown list. setBooks replaces the rows with a copy of the given list, while selectedBooks
 * survives the swap. Checks are matched by bookLibraryId through indexOfSelected, not by object.
 * Each tap toggles the book, redraws its row and hands the same live selectedBooks list to the
 * Listener; clearSelection empties it and redraws everything.
 */
package ir.talneto.gajino.ui.bookstore;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.LibraryBook;
import ir.talneto.gajino.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Store books with a check mark each. A tap checks or unchecks a book; a long tap asks for its
 * detail page. Checked books are kept by bookLibraryId, so they stay checked when the list is
 * replaced by the next page or a new search.
 */
public class BookStoreMultiselectAdapter extends RecyclerView.Adapter<BookStoreMultiselectAdapter.ViewHolder> {

    public interface Listener {
        void onSelectionChanged(List<LibraryBook> selectedBooks);

        void onShowBook(LibraryBook book);
    }

    private final Context context;
    private final Listener listener;
    private List<LibraryBook> books = new ArrayList<>();
    private final ArrayList<LibraryBook> selectedBooks = new ArrayList<>();

    public BookStoreMultiselectAdapter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setBooks(List<LibraryBook> books) {
        // Copying keeps later changes to the caller's list from altering the rows until setBooks
        // is called again.
        this.books = new ArrayList<>(books);
        notifyDataSetChanged();
    }

    public ArrayList<LibraryBook> getSelectedBooks() {
        // The returned list is the adapter's own, so changes made through it change which rows
        // show checked.
        return selectedBooks;
    }

    public void clearSelection() {
        selectedBooks.clear();
        notifyDataSetChanged();
    }

    private int indexOfSelected(LibraryBook book) {
        // This is a linear scan by id. Example: book 7 checked on one page stays checked when a
        // new object with id 7 arrives in the next setBooks, and tapping it removes the stored
        // entry at its index.
        for (int i = 0; i < selectedBooks.size(); i++) {
            if (selectedBooks.get(i).bookLibraryId == book.bookLibraryId)
                return i;
        }
        return -1;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_book_store_multiselect, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LibraryBook book = books.get(position);
        holder.txtBookName.setText(book.bookTitle);
        // Visibility is set in both branches because a recycled row may carry the other state.
        if (!TextUtils.isEmpty(book.seriesTitle)) {
            holder.txtBookSeries.setText(book.seriesTitle);
            holder.txtBookSeries.setVisibility(View.VISIBLE);
        } else
            holder.txtBookSeries.setVisibility(View.GONE);
        ImageLoader.Companion.load(book.iconUrl, holder.imgBookCover);
        holder.imgCheck.setImageResource(indexOfSelected(book) >= 0
                ? R.drawable.ic_book_category_checked
                : R.drawable.ic_book_category_uncheck);

        holder.itemView.setOnClickListener(v -> {
            int index = indexOfSelected(book);
            if (index >= 0)
                selectedBooks.remove(index);
            else
                selectedBooks.add(book);
            int current = holder.getAdapterPosition();
            if (current != RecyclerView.NO_POSITION)
                notifyItemChanged(current);
            // The listener is called without a null check, so the constructor needs a non-null
            // one.
            listener.onSelectionChanged(selectedBooks);
        });
        holder.itemView.setOnLongClickListener(v -> {
            listener.onShowBook(book);
            // Returning true consumes the long press, so the same touch does not also toggle the
            // check.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtBookName;
        final TextView txtBookSeries;
        final ImageView imgBookCover;
        final ImageView imgCheck;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtBookName = itemView.findViewById(R.id.txt_book_name);
            txtBookSeries = itemView.findViewById(R.id.txt_book_type);
            imgBookCover = itemView.findViewById(R.id.img_book_cover);
            imgCheck = itemView.findViewById(R.id.img_book_check);
        }
    }
}
