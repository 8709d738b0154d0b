/*
 * Shows the user's library on a horizontal shelf fed by AllBookmarksViewModel. reload swaps in an
 * adapter of blank loading rows, clears books and requests the library; the LiveData observer
 * refills books, sets the empty or error state and puts the real adapter back. Both adapters share
 * one click handler that looks the book up in books by position, so taps act only on loaded books.
 * The bottom sheet and refreshBookmarkFragments call reload from outside, and showGuide runs a
 * second after the view is made or again from the guide button.
 */
package ir.talneto.gajino.ui.bookshelf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.MainActivity;

import ir.talneto.gajino.R;
import ir.talneto.gajino.app.App;
import ir.talneto.gajino.model.data.dto.Document;
import ir.talneto.gajino.model.data.dto.LibraryBookWithBookmark;
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper;
import ir.talneto.gajino.ui.BaseFragment;
import ir.talneto.gajino.ui.bookchapter.BookChapterFragment;
import ir.talneto.gajino.ui.bookmark.BookmarkFragment;
import ir.talneto.gajino.ui.bookmark.allbookmarks.AllBookmarksFragment;
import ir.talneto.gajino.ui.bookmark.allbookmarks.AllBookmarksViewModel;
import ir.talneto.gajino.ui.bookstore.BookStoreFragment;
import ir.talneto.gajino.ui.pdf.ChunkBooksPdfFragment;
import ir.talneto.gajino.ui.pdf.PdfNewFragment;
import ir.talneto.gajino.util.CommonUtils;
import ir.talneto.gajino.util.GuideHelper;
import ir.talneto.gajino.util.GuideItem;
import ir.talneto.gajino.util.UiUtil;
import ir.talneto.gajino.widget.ProgressLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The library tab: the books in the user's library on a horizontal shelf. An interactive book opens
 * its chapters, another one the reader (the full reader when its PDF is on the device, the chunked
 * one otherwise); its menu opens
 * BookShelfBottomSheetFragment. From here the user goes to the book store to add books and to the
 * bookmarked pages.
 */
public class BookShelfFragment extends BaseFragment {

    /**
     * Hex colour text given to UiUtil.formatColor; the result is passed to whichever reader opens.
     */
    private static final String BOOK_COLOR = "f1eff6";
    private static final int LOADING_ROWS = 3;

    private AllBookmarksViewModel viewModel;
    /**
     * Shared by the click handler and the observer, and emptied whenever a load starts or a reply
     * arrives.
     */
    private final ArrayList<LibraryBookWithBookmark> books = new ArrayList<>();
    private BookShelfRecyclerAdapter adapter;
    private BookShelfRecyclerAdapter loadingAdapter;

    private RecyclerView booksRecyclerView;
    private ProgressLayout progressLayout;
    private LinearLayout emptyLayout;
    private AppCompatButton addBookButton;
    private AppCompatButton bookmarksButton;

    public BookShelfFragment() {
    }

    public static BookShelfFragment newInstance() {
        BookShelfFragment fragment = new BookShelfFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // FRAGMENT_ID is set before super.onCreate so it is already in place when BaseFragment's
        // onCreate runs.
        FRAGMENT_ID = MainActivity.ID_LIBRARY;
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_shelf, container, false);

        TextView titleTextView = view.findViewById(R.id.tool_bar_title_text_view);
        titleTextView.setText(R.string.my_book_shelf);
        booksRecyclerView = view.findViewById(R.id.books_recycler_view);
        progressLayout = view.findViewById(R.id.progress_layout);
        emptyLayout = view.findViewById(R.id.empty_books_layout);
        addBookButton = view.findViewById(R.id.add_book_btn);
        bookmarksButton = view.findViewById(R.id.bookmarks_btn);
        AppCompatButton emptyAddBookButton = view.findViewById(R.id.empty_add_book_btn);

        makeBackgroundForView(addBookButton, R.color.Razzmatazz);
        makeBackgroundForView(emptyAddBookButton, R.color.Razzmatazz);
        makeBackgroundForView(bookmarksButton, R.color.wild_blue_yonder);

        addBookButton.setOnClickListener(v -> openBookStore());
        emptyAddBookButton.setOnClickListener(v -> openBookStore());
        bookmarksButton.setOnClickListener(v -> ((MainActivity) requireActivity()).pushFragment(
                AllBookmarksFragment.newInstance(), AllBookmarksFragment.class.getSimpleName()));

        booksRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        BookShelfRecyclerAdapter.OnItemClicked onItemClicked = new BookShelfRecyclerAdapter.OnItemClicked() {
            @Override
            public void onClickListener(int position) {
                // Positions outside books are ignored. While loading, books is empty, so a tap
                // reported by a loading row at, say, position 1 fails 1 < 0 and does nothing.
                if (position >= 0 && position < books.size())
                    openBook(books.get(position));
            }

            @Override
            public void onMenuClickListener(int position) {
                if (position >= 0 && position < books.size())
                    BookShelfBottomSheetFragment.newInstance(books.get(position), position)
                            .show(getParentFragmentManager(), BookShelfBottomSheetFragment.class.getSimpleName());
            }
        };
        // The real adapter is attached only by the observer, once books holds a reply.
        adapter = new BookShelfRecyclerAdapter(requireContext(), books, false, onItemClicked);
        // the loading rows: blank books in the adapter's shimmer rows, shown while the shelf loads
        loadingAdapter = new BookShelfRecyclerAdapter(requireContext(), Collections.nCopies(LOADING_ROWS,
                new LibraryBookWithBookmark(0, 0, "", "", "", "", 0, false, false, false)), true, onItemClicked);

        // Retry starts the same load as the first one.
        progressLayout.setOnRetryButtonListener(v -> reload());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CommonUtils.setCurrentAnalyticsScreen("Book Shelf Page", BookShelfFragment.class);

        viewModel = new ViewModelProvider(this).get(AllBookmarksViewModel.class);
        // Each reply starts from an empty books, so a failed load leaves no stale books behind.
        viewModel.getAllBookmarksList().observe(getViewLifecycleOwner(), result -> {
            books.clear();
            // A null result shows the progress layout's no-item message with the empty layout
            // hidden. Any result, even one with a null bookmarked list, shows the empty layout
            // only when books ends up empty and the shelf otherwise.
            if (result == null) {
                emptyLayout.setVisibility(View.GONE);
                progressLayout.setStatus(2, getString(R.string.no_item));
            } else {
                if (result.getBookmarked() != null)
                    books.addAll(result.getBookmarked());
                progressLayout.setStatus(1);
                emptyLayout.setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
                booksRecyclerView.setVisibility(books.isEmpty() ? View.GONE : View.VISIBLE);
            }
            // The real adapter replaces the loading rows here in every case, after books has been
            // refilled.
            booksRecyclerView.setAdapter(adapter);
        });
        reload();

        // The guide waits a second on the main thread; if the fragment is gone by then,
        // showGuide's catch absorbs the failure.
        new Handler(Looper.getMainLooper()).postDelayed(() -> showGuide(null), 1000);
    }

    /**
     * Fetches the user's library again; the shelf shows its loading rows meanwhile.
     */
    public void reload() {
        // viewModel is set in onViewCreated and progressLayout in onCreateView, so a call from the
        // bottom sheet or refreshBookmarkFragments before then does nothing.
        if (viewModel == null || progressLayout == null)
            return;
        // Loading rows go in before books is cleared. The empty layout is hidden and the shelf
        // shown so the placeholders stay visible until the observer answers.
        booksRecyclerView.setAdapter(loadingAdapter);
        books.clear();
        emptyLayout.setVisibility(View.GONE);
        booksRecyclerView.setVisibility(View.VISIBLE);
        progressLayout.setStatus(1);
        viewModel.getAllBookmarks();
    }

    /**
     * After a bookmark changed: the bookmark screens that are open (found by their class name as
     * tag) reload, and so does the shelf.
     */
    public void refreshBookmarkFragments() {
        // Without an activity the bookmark screens are skipped, but the shelf still reloads.
        if (getActivity() != null) {
            Fragment allBookmarks = getActivity().getSupportFragmentManager()
                    .findFragmentByTag(AllBookmarksFragment.class.getSimpleName());
            // instanceof also rules out a missing fragment, and a screen without a view is not
            // asked to reload.
            if (allBookmarks instanceof AllBookmarksFragment && allBookmarks.getView() != null)
                ((AllBookmarksFragment) allBookmarks).getBookmarks();
            Fragment bookmark = getActivity().getSupportFragmentManager()
                    .findFragmentByTag(BookmarkFragment.class.getSimpleName());
            if (bookmark instanceof BookmarkFragment && bookmark.getView() != null)
                ((BookmarkFragment) bookmark).getBookmarkList();
        }
        reload();
    }

    /**
     * Shows the two guide steps (add books, bookmarked pages). The automatic call (null or false)
     * shows them once, the guide button (true) only after that.
     */
    public void showGuide(Boolean forceShow) {
        if (forceShow == null)
            forceShow = false;
        try {
            boolean guided = SettingHelper.getBoolean(requireActivity(), SettingHelper.BOOK_SHELF_FRAGMENT, false);
            // The test amounts to guided == forceShow. On the first automatic call both are false,
            // so the steps show and the flag is stored. Later automatic calls find the flag true
            // and skip, and the button (true) shows the steps again only once the flag is set.
            if ((!guided && !forceShow) || (guided && forceShow)) {
                // The flag is written before the steps show, so even a guide that fails to appear
                // counts as seen.
                SettingHelper.putBoolean(requireContext(), SettingHelper.BOOK_SHELF_FRAGMENT, true);
                ArrayList<GuideItem> guideItems = new ArrayList<>();
                guideItems.add(new GuideItem(getString(R.string.how_do_i_fill_my_bookshelf),
                        getString(R.string.book_shelf_guide_1), null, addBookButton));
                guideItems.add(new GuideItem(getString(R.string.bookmarked_pages),
                        getString(R.string.book_shelf_guide_2), null, bookmarksButton));
                GuideHelper.Companion.showGuideSteps(requireActivity(), guideItems);
            }
        } catch (Exception ignored) {
            // the fragment may already be detached
        }
    }

    private void openBookStore() {
        ((MainActivity) requireActivity()).showFullFragment(BookStoreFragment.newInstance(),
                BookStoreFragment.class.getSimpleName());
    }

    private void openBook(LibraryBookWithBookmark book) {
        // Interactive books open their chapter list and skip the reader choice below.
        if (book.bookLibraryIsInteractive) {
            ((MainActivity) requireActivity()).showFullFragment(BookChapterFragment.newInstance(book.bookLibraryGradeFieldId,
                    book.bookLibraryId, book.bookLibraryTitle, book.iconUrl), BookChapterFragment.class.getSimpleName());
            return;
        }
        // The Document carries the grade-field id and title, and documentType is fixed at 2 for
        // both readers.
        Document document = new Document(book.bookLibraryGradeFieldId, book.bookLibraryTitle);
        document.documentType = 2;
        int color = UiUtil.formatColor(BOOK_COLOR);
        MainActivity activity = (MainActivity) requireActivity();
        // A file found on the device opens PdfNewFragment. Otherwise ChunkBooksPdfFragment is
        // used, and it gets an empty string in place of a null iconUrl.
        if (isBookDownloaded(book))
            activity.pushFullFragment(PdfNewFragment.newInstance(document, book.bookLibraryTitle, color,
                    book.bookLibraryGradeFieldId, book.bookLibraryId, 0, book.iconUrl, 0),
                    PdfNewFragment.class.getSimpleName());
        else
            activity.pushFullFragment(ChunkBooksPdfFragment.newInstance(document, book.bookLibraryTitle, color,
                    1, 0, book.iconUrl == null ? "" : book.iconUrl, book.bookLibraryGradeFieldId, book.bookLibraryId),
                    ChunkBooksPdfFragment.class.getSimpleName());
    }

    /**
     * The reader stores a book as store_<bookLibraryGradeFieldId>.pdf in the files directory.
     */
    private boolean isBookDownloaded(LibraryBookWithBookmark book) {
        // An id of 0 gives 0.pdf rather than store_0.pdf; any other id gives store_<id>.pdf, so 15
        // becomes store_15.pdf.
        String name = book.bookLibraryGradeFieldId == 0 ? "0" : "store_" + book.bookLibraryGradeFieldId;
        File file = new File(App.getInstance().getBaseContext().getFilesDir(), name + ".pdf");
        return file.exists();
    }
}
