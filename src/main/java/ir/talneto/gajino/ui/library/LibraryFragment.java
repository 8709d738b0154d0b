/*
 * Shows the book library as a horizontally snapping carousel in which the user picks books and
 * adds the picked ones to a desk through LibraryViewModel. The view model's books LiveData drives
 * the progress layout and, once a non-empty list arrives, builds the adapter. As items are tapped,
 * the adapter calls back into getSnappedPosition, scrollBooksBy and selectedItemCount. Picks live
 * in the adapter's SparseBooleanArray, keyed by index in the unfiltered list, and addBook turns
 * them into ids for addBooks. The addBooksResult LiveData then restores the button and, on
 * success, pops the fragment. A search bar opened with a circular reveal filters the carousel by
 * title.
 */
package ir.talneto.gajino.ui.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import app.MainActivity;
import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.Auth;
import ir.talneto.gajino.model.data.dto.Book;
import ir.talneto.gajino.ui.BaseFragment;
import ir.talneto.gajino.util.CommonUtils;
import ir.talneto.gajino.util.UiUtil;
import ir.talneto.gajino.widget.ProgressLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LibraryFragment extends BaseFragment
        implements LibraryRecyclerViewAdapter.OnRecyclerViewItemClickListener,
        View.OnClickListener {

    private LibraryViewModel libraryViewModel;
    private ImageView closeImageView;
    private EditText searchEditText;
    private ImageView searchIconImageView;
    private TextView emptySearchTextView;
    private RelativeLayout searchLayout;

    private RecyclerView booksRecyclerView;
    private TextView allLessonsTextView;
    private Button addToDeskButton;
    /**
     * Null until the first non-empty book list arrives, and replaced by a new adapter on every
     * later non-empty emission.
     */
    private LibraryRecyclerViewAdapter adapter;
    private ProgressBar actionProgressBar;

    private ProgressLayout mProgressLayout;
    /**
     * While true, a second reveal is blocked and taps on the close icon are ignored.
     */
    private boolean isSearchOpen = false;
    /**
     * Fetched in onCreate and used to hide the keyboard when search closes or books are added.
     */
    private InputMethodManager imm;

    private LinearLayoutManager layoutManager;
    private SnapHelper snapHelper;
    /**
     * Carousel item width and per-side gap in pixels, set in initRecyclerView and added together
     * in scrollBooksBy to get one item's scroll stride.
     */
    private int itemWidth;
    private int margin;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_library, container, false);

        booksRecyclerView = rootView.findViewById(R.id.books_recycler_view);
        allLessonsTextView = rootView.findViewById(R.id.all_lessons_text_view);
        addToDeskButton = rootView.findViewById(R.id.add_to_desk_button);
        TextView titleTextView = rootView.findViewById(R.id.title_text_view);
        closeImageView = rootView.findViewById(R.id.close_image_view);

        searchIconImageView = rootView.findViewById(R.id.search_icon_image_view);
        searchLayout = rootView.findViewById(R.id.search_layout);
        ImageView closeSearchImageView = rootView.findViewById(R.id.close_search_image_view);
        searchEditText = rootView.findViewById(R.id.search_edit_text);
        emptySearchTextView = rootView.findViewById(R.id.empty_search_text_view);

        mProgressLayout = rootView.findViewById(R.id.progress_layout);
        actionProgressBar = rootView.findViewById(R.id.action_progress_bar);
        TextView toolBarTitleTextView = rootView.findViewById(R.id.tool_bar_title_text_view);
        ImageView toolBarLogoImageView = rootView.findViewById(R.id.tool_bar_logo_image_view);
        toolBarLogoImageView.setVisibility(View.GONE);
        toolBarTitleTextView.setText(R.string.library);
        toolBarTitleTextView.setVisibility(View.VISIBLE);
        makeBackgroundForView(addToDeskButton, R.color.Razzmatazz);

        // Resets the progress layout and asks the view model for the books again; the books
        // observer then sets the final status.
        mProgressLayout.setOnRetryButtonListener(view -> {
            mProgressLayout.setStatus(0);
            libraryViewModel.loadBooks();
        });

        // The null check keeps this from failing when no Auth instance exists; only status code 1
        // swaps in the heading asking which lesson to learn.
        if (Auth.getInstance() != null && Auth.getInstance().statusCode == 1)
            titleTextView.setText(R.string.what_lesson_do_you_want_to_learn_with_Gajino);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // can leave empty
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // adapter is null until the first non-empty book list arrives, so typing before
                // that filters nothing.
                // Filtering publishes its result asynchronously, so the empty-result label is
                // checked once the filter reports completion instead of right after filter().
                if (adapter != null)
                    adapter.getFilter().filter(charSequence, count -> {
                        // Checked again because this callback runs later, after filtering has
                        // finished.
                        if (adapter == null)
                            return;
                        // getBookList is the filtered list the adapter is showing, so the label
                        // appears only when no title matches.
                        if (adapter.getBookList() == null || adapter.getBookList().size() == 0)
                            emptySearchTextView.setVisibility(View.VISIBLE);
                        else
                            emptySearchTextView.setVisibility(View.INVISIBLE);
                    });
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // can leave empty
            }
        });

        addToDeskButton.setOnClickListener(this);
        closeImageView.setOnClickListener(this);
        searchIconImageView.setOnClickListener(this);
        closeSearchImageView.setOnClickListener(this);

        initViewModel();

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CommonUtils.setCurrentAnalyticsScreen("Library Page", LibraryFragment.class);
    }

    private void initViewModel() {
        libraryViewModel = new ViewModelProvider(this).get(LibraryViewModel.class);
        // A null list and a non-empty list both set status 1, but only a non-empty list builds the
        // carousel; an empty list shows the no-item message with status 2.
        libraryViewModel.books.observe(getViewLifecycleOwner(), books -> {
            if (books == null)
                mProgressLayout.setStatus(1);
            else if (books.isEmpty())
                mProgressLayout.setStatus(2, getString(R.string.no_item));
            else {
                mProgressLayout.setStatus(1);
                initRecyclerView(books);
            }
        });

        // Runs when addBooks completes: the spinner and button are restored either way, and only a
        // successful add leaves the screen by popping the back stack.
        libraryViewModel.addBooksResult.observe(getViewLifecycleOwner(), isSuccessful -> {
            actionProgressBar.setVisibility(View.GONE);
            addToDeskButton.setText(R.string.add_to_desk);
            addToDeskButton.setEnabled(true);
            if (isSuccessful) {
                Objects.requireNonNull(getActivity()).getSupportFragmentManager().popBackStack();
            }
        });

        libraryViewModel.loadBooks();
    }

    private void initRecyclerView(List<Book> books) {
        WindowManager wm = (WindowManager) Objects.requireNonNull(getActivity())
                .getSystemService(Context.WINDOW_SERVICE);

        int height = UiUtil.getDeviceHeight(wm, getActivity());
        int width = UiUtil.getDeviceWidth(wm);
        // Integer division runs first: a width of 1080 px gives 1080 / 100 = 10, times 3 = 30 px
        // per side.
        margin = width / 100 * 3;

        // Card sizes follow the screen height. With height 1920 and width 1080, itemHeight = 1074,
        // itemWidth = (int)(1074 * 0.76) = 816, and padding = (1080 - 816) / 2 = 132, the inset
        // that lets an end card sit centered.
        int itemHeight = (int) (height * 0.5595);
        itemWidth = (int) (itemHeight * 0.76);
        int padding = (width - itemWidth) / 2;
        double imageWidthRatio = 0.25543;
        // With height 1920 the icon circle is (int)(1920 * 0.25543) = 490 px wide.
        int imageWidth = (int) (height * imageWidthRatio);

        adapter = new LibraryRecyclerViewAdapter(getActivity(), this, books,
                itemHeight, itemWidth, padding, margin, imageWidth, this);

        // The true argument reverses the layout, so adapter positions run opposite to a normal
        // horizontal list.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
        booksRecyclerView.setLayoutManager(layoutManager);
        // With no item animator, notifyItemChanged after a pick redraws the card in place without
        // a change animation.
        booksRecyclerView.setItemAnimator(null);
        snapHelper = new LinearSnapHelper();
        // attachToRecyclerView throws IllegalStateException when the RecyclerView already has a
        // fling listener, as it does once a helper from an earlier book list is attached; that
        // exception is ignored.
        try {
            snapHelper.attachToRecyclerView(booksRecyclerView);
        } catch (Exception ignored) {
        }
        // The list starts transparent and fades in once the adapter is set.
        booksRecyclerView.setAlpha(0f);
        booksRecyclerView.setAdapter(adapter);
        booksRecyclerView.animate().alpha(1f).start();
    }

    /**
     * Returns the adapter position of the view the snap helper treats as centered; the adapter's
     * click handler compares it with the tapped position.
     */
    int getSnappedPosition() {
        View centerView = snapHelper.findSnapView(layoutManager);
        return booksRecyclerView.getChildAdapterPosition(centerView);
    }

    /**
     * Each card takes itemWidth plus a margin on both sides. With itemWidth 816 and margin 30, a
     * count of 2 scrolls 2 * 876 = 1752 px, and a negative count scrolls the other way.
     */
    void scrollBooksBy(int itemCount) {
        booksRecyclerView.smoothScrollBy(itemCount * (itemWidth + (margin * 2)), 0);
    }

    /**
     * Called by the adapter after each toggle, with the new total and the book's index in the
     * unfiltered list. With status code 0 it only updates the count label and shows the add button
     * while the total is above zero. With any other code it sets the code to 0, saves Auth and
     * adds the pick at once, without waiting for the button.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void selectedItemCount(int selectedItemCount, int position) {
        int statusCode = Auth.getInstance().statusCode;
        switch (statusCode) {
            case 0: {
                if (selectedItemCount > 0) {
                    allLessonsTextView.setVisibility(View.VISIBLE);
                    allLessonsTextView.setText(getString(R.string.you_have_chosen_x_lessons, selectedItemCount));
                    addToDeskButton.setVisibility(View.VISIBLE);
                } else {
                    allLessonsTextView.setVisibility(View.INVISIBLE);
                    addToDeskButton.setVisibility(View.INVISIBLE);
                }
                break;
            }
            default: {
                Auth.getInstance().statusCode = 0;
                Auth.getInstance().save(getActivity());
                addBook();
            }
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.search_icon_image_view: {
                // Search stays closed until the view model holds a book list, and a tap while it
                // is already open does nothing.
                if (libraryViewModel.books.getValue() == null)
                    break;
                if (isSearchOpen)
                    break;
                // Reveals the bar from its left edge, then slides the search icon and fades out
                // the close icon, which ignores taps while searching.
                circleReveal(searchLayout, 1, true, true);
                searchIconImageView.animate().translationX((float) 60);
                closeImageView.animate().alpha(0f).start();
                isSearchOpen = true;
                break;
            }
            case R.id.close_image_view: {
                // While search is open this icon is faded out, so taps on it are ignored instead
                // of leaving the screen.
                if (isSearchOpen)
                    break;
                if (getActivity() != null)
                    getActivity().onBackPressed();
                break;
            }
            case R.id.close_search_image_view: {
                // A tap while text is present only clears the query, which refilters to the full
                // list. A tap with an empty or blank query closes the bar and hides the keyboard.
                if (searchEditText.getText().toString().trim().equals("")) {
                    circleReveal(searchLayout, 1, true, false);
                    searchIconImageView.animate().translationX((float) -5);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    closeImageView.animate().alpha(1f).start();
                    isSearchOpen = false;
                } else {
                    searchEditText.setText("");
                }
                break;
            }
            case R.id.add_to_desk_button: {
                // The addBooksResult observer hides this progress bar again.
                actionProgressBar.setVisibility(View.VISIBLE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                addBook();
                break;
            }
        }
    }

    /**
     * Disables the list, and empties and disables the button, until addBooksResult arrives; then
     * it collects the ids. The pick array is keyed by index in the unfiltered list, so walking
     * that list sends every picked book even when a search hides some. For example, picks at
     * indexes 0 and 3 send the ids of original books 0 and 3.
     */
    private void addBook() {
        booksRecyclerView.setEnabled(false);
        addToDeskButton.setText("");
        addToDeskButton.setEnabled(false);

        List<Long> ids = new ArrayList<>();
        SparseBooleanArray sparseBooleanArray = adapter.getSparseBooleanArray();
        for (int i = 0; i < adapter.getOriginalBookList().size(); i++) {
            if (sparseBooleanArray.get(i))
                ids.add(adapter.getOriginalBookList().get(i).id);
        }
        libraryViewModel.addBooks(ids);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        FRAGMENT_ID = MainActivity.ID_LIBRARY;
        super.onCreate(savedInstanceState);
        // getActivity is available here because onCreate runs after the fragment is attached.
        imm = (InputMethodManager) getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @SuppressLint("PrivateResource")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private void circleReveal(View view, int posFromRight, boolean withOverflow, final boolean isShow) {
        // The radius starts at the view width plus UiUtil.getPx(60). With posFromRight 1 the next
        // step subtracts 1 * minWidth - minWidth / 2, e.g. 48 - 24 = 24 px for a 48 px action
        // button width, and withOverflow also removes the overflow button width.
        int width = view.getWidth() + UiUtil.getPx(60);

        if (posFromRight > 0)
            width -= (posFromRight * getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material)) -
                    (getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2);
        if (withOverflow)
            width -= getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material);

        int y = view.getHeight() / 2;

        Animator anim;
        if (isShow)
            anim = ViewAnimationUtils.createCircularReveal(view, 0, y, 0, width);
        else
            anim = ViewAnimationUtils.createCircularReveal(view, 0, y, width, 0);

        anim.setDuration((long) 320);

        // make the view invisible when the animation is done
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A hide animation only clips the view, so the view is made invisible at the end;
                // otherwise it would show again at full size.
                if (!isShow) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });

        // make the view visible
        if (isShow)
            view.setVisibility(View.VISIBLE);

        // start the animation
        anim.start();
    }
}
