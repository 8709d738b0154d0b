/*
 * Binds books to fixed-size carousel cards sized by the fragment, filters them by title, and
 * tracks which ones the user has picked. bookList is the list being shown and is changed in place
 * by the filter, while originalBookList is a copy of the unfiltered books taken at construction.
 * Picks in sparseBooleanArray and the cards' check marks are keyed by index in that copy, found by
 * matching ids. Taps go through the view holder, which asks the fragment for the centred position.
 * It toggles only the centred card, otherwise scrolls toward the tapped one, and reports each
 * toggle through OnRecyclerViewItemClickListener.
 */
package ir.talneto.gajino.ui.library;

import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.Book;
import ir.talneto.gajino.util.Shadow;
import ir.talneto.gajino.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class LibraryRecyclerViewAdapter extends RecyclerView.Adapter<LibraryRecyclerViewAdapter
        .LibraryViewHolder> implements Filterable {

    private Context context;
    private OnRecyclerViewItemClickListener listener;
    /**
     * The same list object the caller passed in, so filtering clears and refills the caller's list
     * too.
     */
    private List<Book> bookList;
    /**
     * A copy of the books at construction; its indexes are the keys of sparseBooleanArray and do
     * not change with filtering.
     */
    private List<Book> originalBookList;
    /**
     * A running total kept apart from the array and changed by one per toggle, so it also counts
     * picks hidden by a search.
     */
    private int selectedItemCount;
    private SparseBooleanArray sparseBooleanArray;
    private int itemHeight;
    private int itemWidth;
    private int padding;
    private int margin;
    private int imageWidth;
    /**
     * The fragment also passes itself as listener; this reference is used for the snapped position
     * and for scrolling.
     */
    private LibraryFragment libraryFragment;

    LibraryRecyclerViewAdapter(Context context, OnRecyclerViewItemClickListener listener,
                               List<Book> books, int itemHeight, int itemWidth,
                               int padding, int margin, int imageWidth,
                               LibraryFragment libraryFragment) {
        this.context = context;
        this.sparseBooleanArray = new SparseBooleanArray();
        this.listener = listener;
        this.bookList = books;
        this.originalBookList = new ArrayList<>(books);
        this.selectedItemCount = 0;

        this.itemHeight = itemHeight;
        this.itemWidth = itemWidth;
        this.padding = padding;
        this.margin = margin;
        this.imageWidth = imageWidth;
        this.libraryFragment = libraryFragment;
    }

    @Override
    public Filter getFilter() {
        return searchFilter;
    }

    private Filter searchFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            List<Book> filteredList = new ArrayList<>();

            String filterPattern = charSequence.toString();
            if (charSequence == "" || charSequence.length() == 0)
                filteredList.addAll(originalBookList);
            else {
                filterPattern = charSequence.toString().toLowerCase().trim();
                for (Book book : originalBookList) {
                    if (book.title.toLowerCase().contains(filterPattern))
                        filteredList.add(book);
                }
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = filteredList;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            bookList.clear();
            if (filterResults.values != null) {
                bookList.addAll((List<Book>) filterResults.values);
                notifyDataSetChanged();
            }
        }
    };

    @NonNull
    @Override
    public LibraryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_library, parent, false);
        return new LibraryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final LibraryViewHolder holder, final int position) {
        holder.libraryItemLayout.getLayoutParams().height = itemHeight;
        holder.libraryItemLayout.getLayoutParams().width = itemWidth;

        holder.solidBackground.getLayoutParams().width = imageWidth;
        holder.solidBackground.getLayoutParams().height = imageWidth;

        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams((int) (imageWidth * 0.22),
                (int) (imageWidth * 0.22));
        param1.setMargins((int) (itemWidth * 0.05), (int) (itemWidth * 0.05),
                (int) (itemWidth * 0.05), (int) (itemWidth * 0.05));
        holder.blankSelectedImageView.setLayoutParams(param1);

        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams((int) (imageWidth * 0.22),
                (int) (imageWidth * 0.22));
        param2.setMargins((int) (itemWidth * 0.05), (int) (itemWidth * 0.05),
                (int) (itemWidth * 0.05), (int) (itemWidth * 0.05));
        holder.selectedImageView.setLayoutParams(param2);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        // Only position 0 and the last position take the wide padding on one side, so either end
        // card can scroll to the centre; a one-item list takes only the position-0 branch.
        if (position == 0) {
            params.setMargins(padding, 0, margin, 0);
            holder.rootLayout.setLayoutParams(params);
        } else if (position == bookList.size() - 1) {
            params.setMargins(margin, 0, padding, 0);
            holder.rootLayout.setLayoutParams(params);
        } else {
            params.setMargins(margin, 0, margin, 0);
            holder.rootLayout.setLayoutParams(params);
        }

        holder.titleTextView.setText(bookList.get(position).title);
        holder.titleTextView.setTextColor(UiUtil.formatColor(bookList.get(position).colorCode));
        // A null bookCount leaves the description empty; the text is set either way so a recycled
        // holder does not keep old text.
        if (bookList.get(position).bookCount != null) {
            String description = bookList.get(position).bookCount +
                    " " + context.getString(R.string.library_item_description_text);
            holder.descriptionTextView.setText(description);
        } else
            holder.descriptionTextView.setText("");
        String iconPath = bookList.get(position).iconURL;
        Picasso.get().load(iconPath).fit().centerCrop().into(holder.lessonImageView);

        int deskItemSegmentPadding =
                (int) context.getResources().getDimension(R.dimen.item_library_lesson_image_padding);
        holder.lessonImageView.setPadding(deskItemSegmentPadding, deskItemSegmentPadding,
                deskItemSegmentPadding, deskItemSegmentPadding);
        String colorCode = bookList.get(position).colorCode;

        // Maps the shown position to its index in the unfiltered list by id; if no id matches,
        // index 0 is used.
        int x = 0;
        for (int i = 0; i < originalBookList.size(); i++) {
            if (originalBookList.get(i).id == bookList.get(position).id) {
                x = i;
                break;
            }
        }

        // selectedImageView marks a pick made on this screen.
        if (sparseBooleanArray.get(x))
            holder.selectedImageView.setVisibility(View.VISIBLE);
        else
            holder.selectedImageView.setVisibility(View.INVISIBLE);

        // The blank mark follows the book's own selected flag; onClick does not let such books be
        // toggled.
        if (originalBookList.get(x).selected)
            holder.blankSelectedImageView.setVisibility(View.VISIBLE);
        else
            holder.blankSelectedImageView.setVisibility(View.GONE);
        int color = UiUtil.formatColor(colorCode);
        // solidBackground is an imageWidth square, so a corner radius of half that draws a circle
        // in the book's colour.
        new Shadow().setCornerRadius(imageWidth / 2).setBackgroundColor(color).setAsBackgroundOf(holder.solidBackground);
        new Shadow().
                setElevation(0).
                setPadding(0).
                setBackgroundColor(context.getResources().getColor(R.color.white)).
                setCornerRadius((int) context.getResources().getDimension(R.dimen.desk_chapter_corner_radius)).
                setAsBackgroundOf(holder.rootLayout);
        holder.solidBackground.setPadding(8, 8, 8, 8);
        Log.i("PATH_TAG", iconPath);
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list.
        return bookList != null ? bookList.size() : 0;
    }

    List<Book> getBookList() {
        return bookList;
    }

    List<Book> getOriginalBookList() {
        return originalBookList;
    }

    SparseBooleanArray getSparseBooleanArray() {
        return sparseBooleanArray;
    }

    class LibraryViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private ImageView selectedImageView;
        private ImageView blankSelectedImageView;
        private TextView titleTextView;
        private TextView descriptionTextView;
        private ImageView lessonImageView;
        private FrameLayout solidBackground;
        private RelativeLayout rootLayout;
        private LinearLayout libraryItemLayout;

        LibraryViewHolder(@NonNull View itemView) {
            super(itemView);
            selectedImageView = itemView.findViewById(R.id.selected_image_view);
            blankSelectedImageView = itemView.findViewById(R.id.blank_selected_image_view);
            titleTextView = itemView.findViewById(R.id.title_text_view);
            descriptionTextView = itemView.findViewById(R.id.description_text_view);
            lessonImageView = itemView.findViewById(R.id.lesson_image_view);
            solidBackground = itemView.findViewById(R.id.solid_background);
            rootLayout = itemView.findViewById(R.id.root_layout);
            libraryItemLayout = itemView.findViewById(R.id.library_item_layout);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Only the card the snap helper has centred toggles. Tapping a neighbour scrolls by
            // the difference in positions, e.g. tapping position 5 while 3 is centred scrolls 2
            // items.
            int position = getAdapterPosition();
            int snappedPosition = libraryFragment.getSnappedPosition();
            if (position == snappedPosition) {
                Book book = bookList.get(snappedPosition);
                // A pick is keyed by the book's index in the unfiltered list, found by id, so it
                // survives filtering; the listener receives that index.
                int x = 0;
                for (int i = 0; i < originalBookList.size(); i++) {
                    if (book.id == originalBookList.get(i).id) {
                        x = i;
                        break;
                    }
                }
                // Books whose selected flag is already set are skipped, so they cannot be picked
                // or unpicked here.
                if (!bookList.get(position).selected) {
                    if (!sparseBooleanArray.get(x)) {// if not selected, select it
                        sparseBooleanArray.put(x, true);
                        selectedItemCount += 1;
                        listener.selectedItemCount(selectedItemCount, x);
                        // Only the centred card is rebound, to show or hide its check mark.
                        notifyItemChanged(snappedPosition);
                    } else {// if already selected, unselect it
                        sparseBooleanArray.put(x, false);
                        selectedItemCount -= 1;
                        listener.selectedItemCount(selectedItemCount, x);
                        notifyItemChanged(snappedPosition);
                    }
                }
            } else
                libraryFragment.scrollBooksBy(position - snappedPosition);
        }
    }

    /**
     * Implemented by the fragment; position is the index in the unfiltered list, not the adapter
     * position.
     */
    public interface OnRecyclerViewItemClickListener {
        void selectedItemCount(int selectedItemCount, int position);
    }
}
