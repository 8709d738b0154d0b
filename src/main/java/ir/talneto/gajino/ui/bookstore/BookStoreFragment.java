/*
 * Shows a two-column grid of store books with a debounced title search, a filter dialog, a search
 * bar that collapses while scrolling, and a guide shown on first visit. initViews wires the views
 * and installs an adapter with an empty list. onViewCreated then creates the view model, observes
 * its book list and loading flags, and requests the first list after half a second. Each non-empty
 * list from the view model is submitted to the adapter, while a null or empty list hides the grid
 * and shows the empty layout. Search, filter changes and reaching the bottom of the grid all ask
 * the view model for either filtered or plain results, chosen by whether searchBookFilter is
 * non-null and not empty.
 */
package ir.talneto.gajino.ui.bookstore;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagingData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.MainActivity;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.LibraryBook;
import ir.talneto.gajino.model.data.dto.SearchBookFilter;
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper;
import ir.talneto.gajino.ui.BaseFragment;
import ir.talneto.gajino.ui.bookcustomization.BookCustomizationCategoryFragment;
import ir.talneto.gajino.ui.bookfilter.BookFilterFragment;
import ir.talneto.gajino.util.CommonUtils;
import ir.talneto.gajino.util.EditTextUtils;
import ir.talneto.gajino.util.GuideHelper;
import ir.talneto.gajino.util.GuideItem;
import ir.talneto.gajino.util.Shadow;
import ir.talneto.gajino.util.ViewExtension;
import ir.talneto.gajino.widget.ProgressLayout;

import java.util.ArrayList;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

public class BookStoreFragment extends BaseFragment {


    /**
     * Holds the last non-empty list received from the view model. It starts as an empty list from
     * the constructor.
     */
    private List<LibraryBook> bookList;
    private RecyclerView booksRecyclerView;
    private BookStoreViewModel bookStoreViewModel;
    /**
     * Stays null until the first initRecyclerView call. reload and the close-search button call
     * methods on it, so they rely on initViews having run first.
     */
    private BookListAdapter bookListAdapter = null;
    private LinearLayout emptyBooksLayout;
    private ImageView imgFilter;
    private ImageView imgGuide;
    /**
     * The current title and filter state. reload and the bottom-of-grid listener read it to choose
     * between filtered and plain requests. initViews sets a fresh empty filter for each new view,
     * and reload may replace it with null.
     */
    private SearchBookFilter searchBookFilter;
    private NestedScrollView nestedScrollView;
    private ExpandableLayout searchExpandableLayout;
    private EditText edtSearch;
    private ProgressLayout progressLayout;
    private ProgressBar progressLayoutMore;
    private AppCompatButton customizationBtn;



    public BookStoreFragment() {
        bookList = new ArrayList<>();
    }

    /**
     * The first call for each view creates the adapter, the two-column grid and the scroll listener
     * once. Later calls only resubmit data, so the listener is never added twice.
     */
    private void initRecyclerView(List<LibraryBook> list) {
        // A freshly inflated view has no adapter even when the field still holds one from an
        // earlier view of this fragment, so a recreated view still gets its adapter, grid manager
        // and scroll listener. Later calls only resubmit data, so the listener is not added twice
        // to the same view.
        if (bookListAdapter == null || booksRecyclerView.getAdapter() == null) {
            bookListAdapter = new BookListAdapter(requireContext());
            booksRecyclerView.setAdapter(bookListAdapter);
            // PagingData.from wraps the whole list as one static page. Further pages come from the
            // view model and arrive here as a new full list.
            bookListAdapter.submitData(requireActivity().getLifecycle(), PagingData.from(list));
            booksRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 2));
            booksRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // Acts once scrolling settles and the grid cannot scroll down any further.
                    // Boolean.FALSE.equals is false for a null flag, so no extra page is requested
                    // before the view model first sets it or while a request is already running.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (booksRecyclerView.canScrollVertically(1) == false) {

                            if (Boolean.FALSE.equals(bookStoreViewModel.isFetchMoreLoadingLiveData.getValue())) {
                                if (searchBookFilter != null && !searchBookFilter.isFilterEmpty()) {
                                    bookStoreViewModel.getMoreFilteredBookList(searchBookFilter);
                                } else {
                                    bookStoreViewModel.getMoreBookList();
                                }
                            }
                        }
                    }
                }
            });
            // Runs the RecyclerView's layout animation, if one is set, on the next layout pass.
            // Only the first fill reaches this line.
            booksRecyclerView.scheduleLayoutAnimation();
        } else {
            bookListAdapter.submitData(requireActivity().getLifecycle(), PagingData.from(list));
        }
        booksRecyclerView.setVisibility(View.VISIBLE);
    }

    private void initViewModel() {
        bookStoreViewModel = new ViewModelProvider(this).get(BookStoreViewModel.class);

        bookStoreViewModel.bookListMutableLiveData.observe(getViewLifecycleOwner(), bookList -> {
            // A null list clears the progress layout with status 1 and shows the empty layout with
            // no message. An empty list instead sets status 2 with the no-item text.
            if (bookList == null) {
                progressLayout.setStatus(1);
                booksRecyclerView.setVisibility(View.GONE);
                emptyBooksLayout.setVisibility(View.VISIBLE);
            } else {
                if (bookList.isEmpty()) {
                    progressLayout.setStatus(2, getString(R.string.no_item));
                    booksRecyclerView.setVisibility(View.GONE);
                    emptyBooksLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyBooksLayout.setVisibility(View.GONE);
                    // The customization button appears only once some books have arrived.
                    this.bookList = bookList;
                    initRecyclerView(bookList);
                    customizationBtn.setVisibility(View.VISIBLE);
                    progressLayout.setStatus(1);
                }
            }
        });

        // The first request runs on the main thread's looper 500 ms from now, after the observers
        // above are attached.
        new Handler().postDelayed(() -> {
            bookStoreViewModel.getBookList();
        }, 500);

        // Both loading flags only toggle visibility: the main flag drives the full-screen progress
        // layout, and the fetch-more flag drives the small bar used for extra pages.
        bookStoreViewModel.isMainLoadingLiveData.observe(getViewLifecycleOwner(), isLoading -> progressLayout.setVisibility(isLoading ? View.VISIBLE : View.GONE));
        bookStoreViewModel.isFetchMoreLoadingLiveData.observe(getViewLifecycleOwner(), isLoading -> progressLayoutMore.setVisibility(isLoading ? View.VISIBLE : View.GONE));
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initViews(View view) {
        booksRecyclerView = view.findViewById(R.id.books_recycler_view);
        // Each new view starts with an empty filter, so search is unfiltered after the view is
        // recreated.
        searchBookFilter = new SearchBookFilter();
        edtSearch = view.findViewById(R.id.edtSearch);
        Shadow shadowLayout = new Shadow();
        shadowLayout
                .setCornerRadius(24)
                .setBackgroundColor(getContext(), R.color.search_background)
                .setAsBackgroundOf(edtSearch);
        ImageView addImageView = view.findViewById(ir.gajino.myket.R.id.add_image_view);
        imgFilter = view.findViewById(R.id.img_filter);

        imgGuide = view.findViewById(ir.gajino.myket.R.id.guide_img);
        TextView toolBarTitleTextView = view.findViewById(ir.gajino.myket.R.id.tool_bar_title_text_view);
        progressLayout = view.findViewById(ir.gajino.myket.R.id.progress_layout);
        progressLayoutMore = view.findViewById(R.id.progress_layout_more);
        emptyBooksLayout = view.findViewById(R.id.empty_books_layout);
        nestedScrollView = view.findViewById(R.id.scroll_view);
        searchExpandableLayout = view.findViewById(R.id.search_expandable_layout);
        customizationBtn = view.findViewById(R.id.customization_btn);


        addImageView.setOnClickListener(v -> {
            requireActivity().onBackPressed();
        });

        imgFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookFilterFragment dialog = BookFilterFragment.newInstance(searchBookFilter, false);
                dialog.show(requireFragmentManager(), dialog.getTag());
            }
        });



        // Fires 2000 ms after typing stops. Both branches write the text, or an empty string, into
        // the title filter and call reload. Clearing the box therefore brings back plain results
        // when no other filter field is set, and the close icon is visible only while text is
        // present. Returning null satisfies the Kotlin function type that the helper takes.
        EditTextUtils.setDebounceListener(edtSearch, 2000, inputName -> {

            if (searchBookFilter == null)
                searchBookFilter = new SearchBookFilter();

            if (!inputName.isEmpty()) {
                view.findViewById(R.id.icCloseSearch).setVisibility(View.VISIBLE);
                searchBookFilter.setBookTitleLikes(inputName);
                reload(searchBookFilter);

            } else {
                searchBookFilter.setBookTitleLikes("");
                reload(searchBookFilter);
                view.findViewById(R.id.icCloseSearch).setVisibility(View.GONE);
            }

            return null;
        });

        // Empties the grid at once, clears the text box, hides the keyboard and drops focus.
        // searchBookFilter itself is not touched in this handler.
        view.findViewById(R.id.icCloseSearch).setOnClickListener(it -> {
            emptyBooksLayout.setVisibility(View.GONE);
            bookListAdapter.clearList(requireActivity().getLifecycle());

            edtSearch.setText("");

            InputMethodManager inputMethodManager = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            edtSearch.clearFocus();
        });

        addImageView.setRotation(0f);
        toolBarTitleTextView.setText(R.string.book_shelf);

        // Retry only returns the progress layout to status 0; it does not request data again.
        progressLayout.setOnRetryButtonListener(view1 -> progressLayout.setStatus(0));

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // collapse the search bar while scrolling down, expand it at the top or bottom
                if (scrollY > oldScrollY) {
                    //collapse
                    searchExpandableLayout.collapse();
                }

                // At the very top of the content, the bar always opens.
                if (scrollY == 0) {
                    //expand
                    searchExpandableLayout.expand();
                }

                // Matches the end of the content, where scrollY equals content height minus
                // viewport height (for example 2400 - 1800 = 600). A downward step that lands
                // exactly there is first collapsed by the check above and then expanded here.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    searchExpandableLayout.expand();

                }

            }
        });

        customizationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) requireActivity()).showFullFragment(new BookCustomizationCategoryFragment(), BookStoreFragment.class.getSimpleName());
            }
        });

        // The guide button passes true, which shows the guide only after it has already been shown
        // once (see showGuide).
        ViewExtension.setOnClickListenerWithDebounce(imgGuide, v -> {
            showGuide(true);
        });

        // Installs an adapter with an empty list before the view model exists, so reload and the
        // close button have an adapter to clear.
        initRecyclerView(new ArrayList<>());

    }


    public static BookStoreFragment newInstance() {
        BookStoreFragment fragment = new BookStoreFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Views are found and wired here, before onViewCreated runs initViewModel, whose observers
        // use progressLayout, booksRecyclerView and the other fields that initViews sets.
        View view = inflater.inflate(R.layout.fragment_book_store, container, false);

        initViews(view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViewModel();
        CommonUtils.setCurrentAnalyticsScreen("Book Store Page", BookStoreFragment.class);
        // After one second, showGuide(null) shows the guide only if it has not been shown before.
        new Handler().postDelayed(()->showGuide(null),1000);

    }

    /**
     * Stores the filter, empties the adapter and picks the request by whether the filter has
     * content. It then puts the screen into a loading state: grid hidden and progress status 0.
     * The bold filter icon marks an active non-empty filter. The list observer makes the grid
     * visible again once a non-empty list arrives.
     */
    public void reload(@Nullable SearchBookFilter searchBookFilter) {
        this.searchBookFilter = searchBookFilter;
        bookListAdapter.clearList(requireActivity().getLifecycle());
        if (searchBookFilter != null && !searchBookFilter.isFilterEmpty()) {
            imgFilter.setImageResource(R.drawable.ic_filter_bold);
            bookStoreViewModel.getFilteredBookList(searchBookFilter);
        } else {
            imgFilter.setImageResource(R.drawable.ic_filter);
            bookStoreViewModel.getBookList();
        }
        booksRecyclerView.setVisibility(View.GONE);
        progressLayout.setStatus(0);
    }


    public void showGuide(Boolean forceShow) {
        // null counts as false.
        if (forceShow==null){
            forceShow=false;
        }
        // requireActivity and requireContext throw when the fragment is no longer attached, which
        // can happen by the time the delayed call runs. Any exception is caught here, and the
        // guide is then skipped.
        try {
            boolean guided = SettingHelper.getBoolean(requireActivity(), SettingHelper.BOOK_STORE_FRAGMENT,false);

            // The guide shows in two cases: not yet seen and not forced (the delayed first-visit
            // call), or already seen and forced (the guide button). A forced call before the flag
            // is set shows nothing. Showing the guide sets the flag.
            if ((!guided && !forceShow) || (guided&&forceShow)) {
                SettingHelper.putBoolean(requireContext(), SettingHelper.BOOK_STORE_FRAGMENT,true);
                ArrayList<GuideItem> guideItems = new ArrayList<>();
                guideItems.add(new GuideItem(getString(R.string.how_do_i_fill_my_bookshelf), getString(R.string.book_store_guide_1), null, edtSearch));
                guideItems.add(new GuideItem(getString(R.string.how_do_i_fill_my_bookshelf), getString(R.string.book_store_guide_2),R.drawable.guide_library_image, imgFilter));
                GuideHelper.Companion.showGuideSteps(requireActivity(),guideItems);
            }
        } catch (Exception e) {
        }
    }
}
