/*
 * Binds a list of library books to RecyclerView rows, each showing title, series, publisher, a
 * rounded cover loaded from an image URL, and a like/dislike widget set up with the book's id,
 * like count and the user's votes. The showShimmer flag is fixed at construction. It picks the
 * placeholder layout in onCreateViewHolder and starts or stops the shimmer in onBindViewHolder, so
 * one adapter instance shows either placeholders or real rows. Taps on a row or its menu icon go
 * to OnItemClicked with the position bound to that row. The last row gets a fixed width and side
 * margins, and every other row gets back the layout params its view was inflated with, kept in
 * BookViewHolder.
 */
package ir.talneto.gajino.ui.bookshelf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

import ir.talneto.gajino.R;
import ir.talneto.gajino.app.App;
import ir.talneto.gajino.model.data.dto.Document;
import ir.talneto.gajino.model.data.dto.LibraryBookWithBookmark;
import ir.talneto.gajino.util.CommonUtils;
import ir.talneto.gajino.util.ImageLoader;
import ir.talneto.gajino.util.UiUtil;
import ir.talneto.gajino.widget.CustomLikeDislike;

import java.io.File;
import java.util.List;

public class BookShelfRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<LibraryBookWithBookmark> books;
    private final OnItemClicked listener;

    private final boolean showShimmer;


    BookShelfRecyclerAdapter(Context context, List<LibraryBookWithBookmark> books, boolean showShimmer, OnItemClicked listener) {
        this.context = context;
        this.books = books;
        this.showShimmer = showShimmer;
        this.listener = listener;
    }

    /**
     * Looks in the app's files directory for a PDF named after the grade field id: id 0 gives
     * "0.pdf", and any other id, such as 12, gives "store_12.pdf". The result is whether that file
     * exists.
     */
    private boolean isBookDownloaded(LibraryBookWithBookmark librarybook){
        String filesDir = App.getInstance().getBaseContext().getFilesDir().getAbsolutePath();
        String prefix = "";
        if (librarybook.bookLibraryGradeFieldId==0){
            prefix += librarybook.bookLibraryGradeFieldId;
        }else{
            prefix = "store_"+librarybook.bookLibraryGradeFieldId;
        }
        String fileName =  prefix+".pdf";
        File directory = new File( filesDir , fileName);
        return directory.exists();
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // onCreateViewHolder only builds BookViewHolder, so every holder passed in here has that
        // type.
        BookViewHolder viewHolder = (BookViewHolder) holder;
        viewHolder.likeDislike.initData(
                books.get(position).bookLibraryId,
                books.get(position).likeCount,
                books.get(position).isUserLiked,
                books.get(position).isUserDisLiked
        );
        viewHolder.txtBookName.setText(books.get(position).bookLibraryTitle);
        viewHolder.txtBookType.setText(books.get(position).serieTitle);
        viewHolder.txtBookAuthor.setText(books.get(position).bookPublisherTitle);

        ImageLoader.Companion.load(CommonUtils.getImageUrl(books.get(position).iconUrl)
                , viewHolder.imgBookCover
                , context.getResources().getDimension(R.dimen._8sdp));

        // findViewById returns null when the inflated layout has no view with this id, so the
        // check lets both layouts share one holder class.
        if (viewHolder.shimmerViewContainer != null) {
            if (showShimmer) {
                viewHolder.shimmerViewContainer.startShimmer();
            } else {
                viewHolder.shimmerViewContainer.stopShimmer();
            }
        }

        // The position captured here is the one current at bind time, and it is the value the
        // listener receives.
        viewHolder.icMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMenuClickListener(position);

            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickListener(position);
            }
        });


        LibraryBookWithBookmark librarybook = books.get(position);
        Document book = new Document(books.get(position).bookLibraryGradeFieldId, books.get(position).bookLibraryTitle);
        book.documentType = 2;
        UiUtil.formatColor("f1eff6");


        //item last margin
        if (position == books.size() - 1) {
            // Converts 150 dp to pixels with densityDpi / 160. At 480 dpi that is 480 / 160 * 150
            // = 450 px, truncated by the int cast.
            int pxWidth = (int) (context.getResources().getDisplayMetrics().densityDpi / 160f * 150);

            // Only the last position gets this fixed width and the 14sdp side margins; other
            // positions get back the params their layout inflated with.
            LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) new LinearLayout.LayoutParams(pxWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.setMargins((int) context.getResources().getDimension(R.dimen._14sdp), 0, (int) context.getResources().getDimension(R.dimen._14sdp), 0);
            viewHolder.itemView.setLayoutParams(layoutParams);
            viewHolder.itemView.requestLayout();
        } else if (viewHolder.itemView.getLayoutParams() != viewHolder.defaultParams) {
            viewHolder.itemView.setLayoutParams(viewHolder.defaultParams);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Because showShimmer is final, every holder of one adapter uses the same layout, so going
        // from placeholders to data takes a new adapter instance.
        if (showShimmer)
            return new BookViewHolder(LayoutInflater.from(context).inflate(R.layout.item_book_shelf_shimmer, parent, false));
        else
            return new BookViewHolder(LayoutInflater.from(context).inflate(R.layout.item_book_shelf, parent, false));
    }


    /**
     * Both callbacks receive the position bound into the row, which indexes the books list given
     * to the constructor.
     */
    public interface OnItemClicked {
        void onClickListener(int position);

        void onMenuClickListener(int position);

    }

    /**
     * Looks up each child view once at creation, so binding does not repeat findViewById.
     * defaultParams keeps the params from inflation: inflating with a parent and attachToRoot
     * false gives the view params generated by that parent.
     */
    private static class BookViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtBookType;
        private final TextView txtBookName;
        private final ShimmerFrameLayout shimmerViewContainer;
        private final TextView txtBookAuthor;
        private final ImageView imgBookCover;
        private final ImageView icMenu;
        private final ImageView imgDownload;
        private final LinearLayout linearInterActive;
        private CustomLikeDislike likeDislike;
        private final ViewGroup.LayoutParams defaultParams;

        BookViewHolder(@NonNull View itemView) {
            super(itemView);
            defaultParams = itemView.getLayoutParams();

            txtBookType = itemView.findViewById(R.id.txt_book_type);
            txtBookName = itemView.findViewById(R.id.txt_book_name);
            shimmerViewContainer = itemView.findViewById(R.id.shimmer_view_container);
            txtBookAuthor = itemView.findViewById(R.id.txt_book_author);
            imgBookCover = itemView.findViewById(R.id.img_book_cover);
            icMenu = itemView.findViewById(R.id.ic_menu);
            imgDownload = itemView.findViewById(R.id.imgDownload);
            linearInterActive = itemView.findViewById(R.id.linear_inter_active);
            likeDislike = itemView.findViewById(R.id.like_dislike);

        }
    }
}
