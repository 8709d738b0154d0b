/*
 * Shows store books in a two-column grid where several can be checked at once, then adds all
 * checked books with a single request. The view model drives the screen through three LiveData
 * streams: the book list, the fetch-more loading flag and the add request's status.
 * searchBookFilter is shared by reload and the scroll listener, so the first page and every later
 * page use the same query. isAddingBooks keeps the add button disabled from sending until a status
 * arrives, even if the selection changes meanwhile. A successful add clears the selection and asks
 * an open bookshelf screen to reload.
 */
package ir.talneto.gajino.ui.bookstore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.MainActivity;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.LibraryBook;
import ir.talneto.gajino.model.data.dto.LibraryBookSelectedItem;
import ir.talneto.gajino.model.data.dto.SearchBookFilter;
import ir.talneto.gajino.ui.BaseFragment;
import ir.talneto.gajino.ui.bookshelf.BookShelfFragment;
import ir.talneto.gajino.ui.payment.BuyPackageDialogFragment;
import ir.talneto.gajino.ui.singlebook.SingleBookFragment;
import ir.talneto.gajino.util.CommonUtils;
import ir.talneto.gajino.widget.ProgressLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The book store for adding several books at once: the user checks books in the grid and adds
 * them all to the library with one request. Paging and the filter work as in BookStoreFragment.
 */
public class BookStoreMultiselectFragment extends BaseFragment {

    /**
     * Scoped to this fragment and created in onViewCreated, so it is null before then; reload only
     * stores the filter in that case.
     */
    private BookStoreViewModel viewModel;
    private BookStoreMultiselectAdapter adapter;
    /**
     * A null or empty filter means the unfiltered list, both for the first page and for more
     * pages.
     */
    private SearchBookFilter searchBookFilter;

    private RecyclerView booksRecyclerView;
    private ProgressLayout progressLayout;
    private ProgressBar progressLayoutMore;
    private AppCompatButton addSelectedButton;
    /**
     * True from sending the add request until onAddResult gets a status. updateAddButton reads it,
     * so a selection change can't re-enable the button mid-request.
     */
    private boolean isAddingBooks;

    public static BookStoreMultiselectFragment newInstance() {
        BookStoreMultiselectFragment fragment = new BookStoreMultiselectFragment();
        // An empty Bundle, so getArguments is never null for this fragment.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        FRAGMENT_ID = MainActivity.ID_LIBRARY;
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_store_multiselect, container, false);

        TextView titleTextView = view.findViewById(R.id.tool_bar_title_text_view);
        titleTextView.setText(R.string.book_store);
        ImageView backImageView = view.findViewById(R.id.add_image_view);
        backImageView.setOnClickListener(v -> requireActivity().onBackPressed());

        booksRecyclerView = view.findViewById(R.id.books_recycler_view);
        progressLayout = view.findViewById(R.id.progress_layout);
        progressLayoutMore = view.findViewById(R.id.progress_layout_more);
        addSelectedButton = view.findViewById(R.id.add_selected_books_btn);
        makeBackgroundForView(addSelectedButton, R.color.Razzmatazz);

        adapter = new BookStoreMultiselectAdapter(requireContext(), new BookStoreMultiselectAdapter.Listener() {
            @Override
            public void onSelectionChanged(List<LibraryBook> selectedBooks) {
                // The passed list is not used; updateAddButton reads the selection from the
                // adapter again.
                updateAddButton();
            }

            // The book screen gets a copy of the current selection, so later changes here don't
            // alter the list it holds.
            @Override
            public void onShowBook(LibraryBook book) {
                ((MainActivity) requireActivity()).showFullFragment(
                        SingleBookFragment.newInstance(book.bookLibraryId, true, new ArrayList<>(adapter.getSelectedBooks())),
                        SingleBookFragment.class.getSimpleName());
            }
        });
        booksRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        booksRecyclerView.setAdapter(adapter);
        booksRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fetches the next page only when scrolling stops at the bottom and the loading
                // flag is exactly false. While the flag is still unset (null) or true, reaching
                // the end loads nothing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)
                        && Boolean.FALSE.equals(viewModel.isFetchMoreLoadingLiveData.getValue())) {
                    // Uses the same filter test as reload, so later pages continue the query of
                    // the first.
                    if (searchBookFilter != null && !searchBookFilter.isFilterEmpty())
                        viewModel.getMoreFilteredBookList(searchBookFilter);
                    else
                        viewModel.getMoreBookList();
                }
            }
        });

        addSelectedButton.setOnClickListener(v -> addSelectedBooks());
        // Retry repeats the last load with the stored filter.
        progressLayout.setOnRetryButtonListener(v -> reload(searchBookFilter));
        // The button starts hidden because nothing is selected yet.
        updateAddButton();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CommonUtils.setCurrentAnalyticsScreen("Book Store Multiselect Page", BookStoreMultiselectFragment.class);

        viewModel = new ViewModelProvider(this).get(BookStoreViewModel.class);
        viewModel.bookListMutableLiveData.observe(getViewLifecycleOwner(), books -> {
            // A null or empty list clears the grid and shows the no-book message in the progress
            // layout; otherwise the list replaces the adapter's books.
            if (books == null || books.isEmpty()) {
                adapter.setBooks(new ArrayList<>());
                progressLayout.setStatus(2, getString(R.string.no_book_found));
            } else {
                adapter.setBooks(books);
                progressLayout.setStatus(1);
            }
        });
        viewModel.isFetchMoreLoadingLiveData.observe(getViewLifecycleOwner(),
                isLoading -> progressLayoutMore.setVisibility(Boolean.TRUE.equals(isLoading) ? View.VISIBLE : View.GONE));
        // This LiveData carries the add request's status code as an Integer.
        viewModel.booleanMutableLiveData.observe(getViewLifecycleOwner(), this::onAddResult);

        // Loads with any filter passed to reload before the view model existed.
        reload(searchBookFilter);
    }

    /**
     * Replaces the filter and loads the first page again; a null or empty filter lists every book.
     */
    public void reload(@Nullable SearchBookFilter searchBookFilter) {
        this.searchBookFilter = searchBookFilter;
        if (viewModel == null)
            return;
        progressLayout.setStatus(0);
        if (searchBookFilter != null && !searchBookFilter.isFilterEmpty())
            viewModel.getFilteredBookList(searchBookFilter);
        else
            viewModel.getBookList();
    }

    private void updateAddButton() {
        // Example: 3 selected and no request in flight gives a visible, enabled button whose text
        // is formatted with 3; 0 selected hides it.
        int count = adapter.getSelectedBooks().size();
        addSelectedButton.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        addSelectedButton.setEnabled(!isAddingBooks);
        addSelectedButton.setText(getString(R.string.add_x_books_to_library, count));
    }

    private void addSelectedBooks() {
        ArrayList<Integer> ids = new ArrayList<>();
        // Sends each book's bookLibraryGradeFieldId, not the bookLibraryId used to open the book
        // screen.
        for (LibraryBook book : adapter.getSelectedBooks())
            ids.add(book.bookLibraryGradeFieldId);
        // With nothing selected, no request is sent and the button is left as it is.
        if (ids.isEmpty())
            return;
        isAddingBooks = true;
        addSelectedButton.setEnabled(false);
        progressLayout.setStatus(0);
        viewModel.addBooksInLibraryForUser(new LibraryBookSelectedItem(ids));
    }

    private void onAddResult(Integer status) {
        // A null status is ignored.
        if (status == null)
            return;
        // Any status ends the request: the progress layout is restored and the button re-enabled
        // before the outcome is handled.
        progressLayout.setStatus(1);
        isAddingBooks = false;
        addSelectedButton.setEnabled(true);
        // 200 is HTTP success. 402 (Payment Required) and 406 open the package purchase dialog,
        // and any other code shows a failure toast.
        if (status == 200) {
            showToast(R.string.added_to_library);
            adapter.clearSelection();
            // The selection is now empty, so this hides the button.
            updateAddButton();
            Fragment shelf = requireActivity().getSupportFragmentManager()
                    .findFragmentByTag(BookShelfFragment.class.getSimpleName());
            // The bookshelf is reloaded only when a BookShelfFragment is registered under that
            // tag; otherwise nothing happens.
            if (shelf instanceof BookShelfFragment)
                ((BookShelfFragment) shelf).reload();
        } else if (status == 402 || status == 406) {
            // No dialog is shown while the activity is finishing.
            if (!requireActivity().isFinishing())
                new BuyPackageDialogFragment().show(requireActivity().getSupportFragmentManager(),
                        BuyPackageDialogFragment.class.getSimpleName());
        } else {
            showToast(R.string.request_failed);
        }
    }
}
