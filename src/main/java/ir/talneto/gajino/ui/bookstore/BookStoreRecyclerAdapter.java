/*
 * Shows books in a RecyclerView, one item_book_store row each, with a title, an optional series
 * line and a cover image, and opens a SingleBookFragment for a tapped book. The adapter keeps a
 * reference to the list it is given. addMoreBooks appends to that same list in place, while
 * changeItems swaps in another list, and both redraw every row. The click handler reads the
 * adapter's current list at tap time, so it follows either change.
 */
package ir.talneto.gajino.ui.bookstore;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.MainActivity;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.LibraryBook;
import ir.talneto.gajino.ui.singlebook.SingleBookFragment;
import ir.talneto.gajino.util.CommonUtils;
import ir.talneto.gajino.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BookStoreRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied, so appending here also grows the list object the caller
     * passed in.
     */
    private List<LibraryBook> books;
    private List<LibraryBook> selectedBooks;
    private final Context context;

    public BookStoreRecyclerAdapter(Context context, List<LibraryBook> bookList) {
        this.context = context;
        this.books = bookList;
        selectedBooks = new ArrayList<>();
    }

    public void addMoreBooks(List<LibraryBook> bookLibraryList) {
        // Appends into the held list, which is the caller's own object. notifyDataSetChanged then
        // redraws all rows, not just the new ones.
        this.books.addAll(bookLibraryList);
        notifyDataSetChanged();
    }

    public void changeItems(List<LibraryBook> bookLibraryList) {
        this.books = bookLibraryList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return books.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates a BookViewHolder.
        final BookViewHolder mHolder = (BookViewHolder) holder;
        mHolder.txtBookName.setText(books.get(position).bookTitle);
        // TextUtils.isEmpty is true for null as well as for an empty string. Both branches set the
        // visibility because a recycled holder may still be showing the previous book's series
        // line.
        if (!TextUtils.isEmpty(books.get(position).seriesTitle)) {
            mHolder.txtBookSeries.setText(books.get(position).seriesTitle);
            mHolder.txtBookSeries.setVisibility(View.VISIBLE);
        } else
            mHolder.txtBookSeries.setVisibility(View.GONE);

        ImageLoader.Companion.load(CommonUtils.getImageUrl(books.get(position).iconUrl), mHolder.imgBookCover);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with false lets the row take the parent's layout params, while
        // RecyclerView attaches the view itself.
        final View view = LayoutInflater.from(context).inflate(R.layout.item_book_store, parent, false);
        return new BookViewHolder(view);
    }


    private class BookViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtBookName;
        private final TextView txtBookSeries;
        private final ImageView imgBookCover;
        private final LinearLayout linear_inter_active;
        private final RelativeLayout main_layout;

        BookViewHolder(@NonNull View itemView) {
            super(itemView);

            txtBookName = itemView.findViewById(R.id.txt_book_name);
            txtBookSeries = itemView.findViewById(R.id.txt_book_type);
            imgBookCover = itemView.findViewById(R.id.img_book_cover);
            linear_inter_active = itemView.findViewById(R.id.linear_inter_active);
            main_layout = itemView.findViewById(R.id.ll_root);

            // The holder's context must be a MainActivity, because the listener casts it to open
            // the book's page, keyed by bookLibraryId, under the tag SingleBookFragment.
            itemView.setOnClickListener(v -> {
                // The position can be NO_POSITION while the adapter is mid-update. The tap is then
                // dropped instead of indexing the list with -1.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                ((MainActivity) itemView.getContext()).showFullFragment(SingleBookFragment.newInstance(books.get(position).bookLibraryId), "SingleBookFragment");
            });
        }
    }
}
