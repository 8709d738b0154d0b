/*
 * Shows a bottom sheet where the user narrows a book search by publisher, content type (tag),
 * series, author, publish year, education system and title, then hands the result to a book store
 * fragment. The view model loads the available options. When they arrive, each option group
 * becomes a checkable list plus a row of removable chips, pre-selected from the SearchBookFilter
 * passed in through newInstance. Selections live in the four selected* lists and in which drawable
 * each education check image shows. Nothing is written to filter until an apply method copies them
 * across and calls reload on the host, found by its class-name tag. Authors are edited in
 * AuthorsDialog on copies, which are committed back only by its select button.
 */
package ir.talneto.gajino.ui.bookfilter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.BookAuthors;
import ir.talneto.gajino.model.data.dto.BookFilterData;
import ir.talneto.gajino.model.data.dto.BookPublishers;
import ir.talneto.gajino.model.data.dto.BookSeries;
import ir.talneto.gajino.model.data.dto.BookTags;
import ir.talneto.gajino.model.data.dto.BookYears;
import ir.talneto.gajino.model.data.dto.CommonResponseModel;
import ir.talneto.gajino.model.data.dto.SearchBookFilter;
import ir.talneto.gajino.ui.bookstore.BookStoreFragment;
import ir.talneto.gajino.ui.bookstore.BookStoreMultiselectFragment;
import ir.talneto.gajino.util.CommonUtils;
import ir.talneto.gajino.util.CustomLineItemDecoration;
import ir.talneto.gajino.util.Shadow;
import ir.talneto.gajino.util.UiUtil;
import ir.talneto.gajino.widget.CustomRangeSeekBar;
import ir.talneto.gajino.widget.CustomRecyclerView;
import ir.talneto.gajino.widget.ProgressLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

/**
 * Implements OnClickListener so initView can register the fragment itself for the education rows,
 * remove icons, section headers and the apply and remove buttons; onClick then routes each click
 * by view id.
 */
public class BookFilterFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    private BookFilterViewModel viewModel;
    /**
     * Latest non-null option set delivered by the view model; initRecyclerViews builds every year
     * range and option list from it.
     */
    private BookFilterData filters;
    /**
     * Full-list adapters for the vertical check lists. Each is created in its init*RV method,
     * which runs only when the loaded data has at least one entry of that group, so an adapter
     * stays null for a group that never got any entries.
     */
    private BookFilterRecyclerAdapter publicationAdapter;
    private BookFilterRecyclerAdapter contentTypeAdapter;
    private BookFilterRecyclerAdapter seriesAdapter;
    /**
     * Chip adapters bound to the selected* list objects below. The code clears and refills those
     * lists in place rather than replacing them, so each adapter keeps seeing the current
     * selection.
     */
    private BookSelectedFilterRecyclerAdapter selectedContentTypeAdapter;
    private BookSelectedFilterRecyclerAdapter selectedPublicationAdapter;
    private BookSelectedFilterRecyclerAdapter selectedAuthorsAdapter;
    private BookSelectedFilterRecyclerAdapter selectedSeriesAdapter;
    private TextView txtApplyFilters, txtRemoveFilters, txtCancelFilter;
    private LinearLayout llOldSystem, llNewSystem;
    private ImageView imgOldSystemCheck, imgNewSystemCheck;

    private RecyclerView rvPublicationFilter, rvSelectedPublication, rvSelectedContentType, rvContentTypeFilter,
            rvSeriesFilter, rvSelectedSeries, rvSelectedAuthors;
    private TextView txtPublicationFilterCount, txtContentTypeFilterCount, txtSeriesFilterCount, txtAuthorsFilterCount;
    private LinearLayout llPublicationMiddle, llContentTypeMiddle, llSeriesMiddle, llAuthorsMiddle;

    //publications
    private ArrayList<CommonResponseModel> publications;

    //selected items holders for publication
    private ArrayList<CommonResponseModel> selectedPublications = new ArrayList<>();

    //content types
    private ArrayList<CommonResponseModel> contentTypes;

    //selected items holders for contents
    private ArrayList<CommonResponseModel> selectedContentTypes = new ArrayList<>();

    //series
    private ArrayList<CommonResponseModel> series;

    //selected items holders for series
    private ArrayList<CommonResponseModel> selectedSeries = new ArrayList<>();

    //authors
    private ArrayList<CommonResponseModel> authors, authorOriginal, selectedAuthorsOriginal;

    //selected items holders for authors
    private ArrayList<CommonResponseModel> selectedAuthors = new ArrayList<>();

    /**
     * Working search criteria shared with the host. It comes from the arguments in onCreate or is
     * created empty in onViewCreated, is edited by the apply methods, removeAllFilter and the
     * search box, and is passed to reload.
     */
    private SearchBookFilter filter;

    //filter years
    private CustomRangeSeekBar rsbPublishYear;
    /**
     * Distinct publish years from the loaded data, in HashSet order rather than sorted; only its
     * min and max are used, for the slider range and the full-span checks. It is null until data
     * arrives.
     */
    private ArrayList<Integer> year;

    private EditText edtSearch;

    private ProgressLayout progressLayout;
    private NestedScrollView nsvMain;
    private ImageView imgTogglePublication, imgToggleContentType, imgToggleSeries;
    private RelativeLayout rlPublication, rlPublicationTop, rlAuthors, rlAuthorsTop;

    /**
     * Written on the class by newInstance rather than on the created instance, so it holds the
     * value from the latest call for every instance.
     */
    static Boolean q=false;

    /**
     * Puts the filter into the argument bundle under the key that onCreate reads back. Arguments
     * are restored when the system recreates the fragment, so the starting criteria survive that,
     * unlike plain fields.
     */
    public static BookFilterFragment newInstance(SearchBookFilter filters,Boolean z) {
        BookFilterFragment fragment = new BookFilterFragment();
        Bundle args = new Bundle();
        args.putParcelable("extra_key_filters", filters);
        BookFilterFragment.q = z;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When there are no arguments or no filter key, filter stays null here and onViewCreated
        // supplies an empty one.
        if (getArguments() != null) {
            if (getArguments().containsKey("extra_key_filters")) {
                filter = getArguments().getParcelable("extra_key_filters");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // initViewModel runs before initView, but a LiveData observer only receives values once
        // the view lifecycle is started. That happens after this method returns, so every view
        // that initView binds is ready before data is handled.
        View view = inflater.inflate(R.layout.fragment_book_filter, container, false);
        initViewModel();
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CommonUtils.setCurrentAnalyticsScreen("Book Filter Page",
                BookFilterFragment.class);
        // Guarantees a non-null filter for the editor listener below and for removeAllFilter, both
        // of which use it without a null check.
        if (filter == null)
            filter = new SearchBookFilter();
        // Finds the host by its class simple name used as a tag. The lookup happens once, here,
        // and the listener captures the result. If no fragment is registered under that tag, the
        // result is null and no reload happens.
        BookStoreFragment fragment = (BookStoreFragment) requireFragmentManager().
                findFragmentByTag(BookStoreFragment.class.getSimpleName());
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's done action submits the search. Any other action skips the
                // block and falls through to return false.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Blank or whitespace-only text leaves the stored title unchanged, so emptying
                    // the box does not clear an earlier title. Only the emptiness test trims: text
                    // such as "  abc " is stored with its spaces.
                    if (!TextUtils.isEmpty(edtSearch.getText().toString().trim())) {
                        filter.setBookTitleLikes(edtSearch.getText().toString());
                    }
                    // Writes the stored title back into the box. When blank text was submitted,
                    // this restores the previous title on screen.
                    if (filter != null) {
                        if (!TextUtils.isEmpty(filter.getBookTitleLikes()))
                            edtSearch.setText(filter.getBookTitleLikes());
                    }
                    if (fragment != null) {
                        fragment.reload(filter);
                    }
                    UiUtil.hideKeyboard(edtSearch);
                    dismiss();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // of the done key still runs.
                return false;
            }
        });
    }

    /**
     * Copies every current selection into filter, reloads BookStoreFragment with it and closes the
     * sheet. Each id list is rebuilt from its selected* list, so ids appear in the order the items
     * were selected or pre-selected.
     */
    public void applyFilters() {
        BookStoreFragment fragment = (BookStoreFragment) requireFragmentManager().
                findFragmentByTag(BookStoreFragment.class.getSimpleName());
        if (filter != null) {
            if (selectedPublications != null) {
                // Ids are cast to long to match the element type of the filter's id lists.
                ArrayList<Long> selectedIds = new ArrayList<>();
                for (int i = 0; i < selectedPublications.size(); i++) {
                    selectedIds.add((long) selectedPublications.get(i).id);
                }
                // For an empty selection, the list filter held is emptied in place before the new
                // empty list replaces it. A non-empty selection simply replaces the old list.
                if (selectedIds.size() == 0)
                    filter.getBookPublisherIds().clear();
                filter.setBookPublisherIds(selectedIds);
            }
            if (selectedContentTypes != null) {
                ArrayList<Long> selectedIds = new ArrayList<>();
                for (int i = 0; i < selectedContentTypes.size(); i++) {
                    selectedIds.add((long) selectedContentTypes.get(i).id);
                }
                if (selectedIds.size() == 0)
                    filter.getBookTagIds().clear();
                filter.setBookTagIds(selectedIds);
            }
            if (selectedSeries != null) {
                ArrayList<Long> selectedIds = new ArrayList<>();
                for (int i = 0; i < selectedSeries.size(); i++) {
                    selectedIds.add((long) selectedSeries.get(i).id);
                }
                if (selectedIds.size() == 0)
                    filter.getBookLibrarySeriesIds().clear();
                filter.setBookLibrarySeriesIds(selectedIds);
            }
            if (selectedAuthors != null) {
                ArrayList<Long> selectedIds = new ArrayList<>();
                for (int i = 0; i < selectedAuthors.size(); i++) {
                    selectedIds.add((long) selectedAuthors.get(i).id);
                }
                if (selectedIds.size() == 0)
                    filter.getAuthorIds().clear();
                filter.setAuthorIds(selectedIds);
            }

            // exactly one education system checked
            if ((checkImageResource(imgOldSystemCheck) || checkImageResource(imgNewSystemCheck)) &&
                    !(checkImageResource(imgOldSystemCheck) && checkImageResource(imgNewSystemCheck))) {
                // Old alone gives oldSchoolSystem true and new alone gives false; in both cases
                // bothSystemSelected is false.
                if (checkImageResource(imgOldSystemCheck)) {
                    filter.setOldSchoolSystem(true);
                } else {
                    filter.setOldSchoolSystem(false);
                }
                filter.setBothSystemSelected(false);
            } else {
                // In this branch both boxes or neither box is checked, so a checked old box
                // implies a checked new one. Both checked sets bothSystemSelected true, neither
                // sets it false, and oldSchoolSystem becomes null either way.
                // fillEducationSystemType reads these two fields back with the same mapping.
                if (checkImageResource(imgOldSystemCheck)) {
                    if (checkImageResource(imgNewSystemCheck)) {
                        filter.setBothSystemSelected(true);
                    }
                } else {
                    filter.setBothSystemSelected(false);
                }
                filter.setOldSchoolSystem(null);
            }
            // Skipped until year data has loaded. Slider values are cast to Integer before they
            // are compared with the loaded range.
            if (year != null) {
                // When the slider spans the whole loaded range, the years list in filter is
                // emptied in place instead of every year being listed.
                if (((Integer) rsbPublishYear.getSelectedMinValue()).intValue() ==
                        Collections.min(year).intValue()
                        && ((Integer) rsbPublishYear.getSelectedMaxValue()).intValue() ==
                        Collections.max(year).intValue()) {
                    filter.getYears().clear();
                } else if (((Integer) rsbPublishYear.getSelectedMinValue()).intValue() >=
                        Collections.min(year).intValue() ||
                        ((Integer) rsbPublishYear.getSelectedMaxValue()).intValue() <=
                                Collections.max(year).intValue()) {
                    // Otherwise every integer from the selected min to max, inclusive, is listed,
                    // including years absent from the loaded data. With loaded years 3, 5 and 9
                    // and the slider at 4 to 6, the list is 4, 5, 6.
                    ArrayList<Integer> selectedYears = new ArrayList<>();
                    for (int i = (Integer) rsbPublishYear.getSelectedMinValue();
                         i <= (Integer) rsbPublishYear.getSelectedMaxValue(); i++) {
                        selectedYears.add(Integer.valueOf(i));
                    }
                    if (selectedYears.size() == 0)
                        filter.getYears().clear();
                    filter.setYears(selectedYears);
                }
            }
            if (fragment != null) {
                fragment.reload(filter);
            }
        } else {
            // Reached only when filter is null, so the host's reload receives null.
            if (fragment != null) {
                fragment.reload(filter);
            }
        }

        UiUtil.hideKeyboard(edtSearch);
        dismiss();
    }
    /**
     * Follows applyFilters but targets BookStoreMultiselectFragment. Years are compared strictly
     * against the range, a full span stores a new empty list, and the host gets null instead of
     * filter when isFilterEmpty finds nothing chosen.
     */
    public void applyFiltersInMultiselectStore() {
        BookStoreMultiselectFragment fragment = (BookStoreMultiselectFragment) requireFragmentManager().
                findFragmentByTag(BookStoreMultiselectFragment.class.getSimpleName());
        if (filter != null) {
            if (selectedPublications != null) {
                ArrayList<Long> selectedIds = new ArrayList<>();
                for (int i = 0; i < selectedPublications.size(); i++) {
                    selectedIds.add((long) selectedPublications.get(i).id);
                }
                if (selectedIds.size() == 0)
                    filter.getBookPublisherIds().clear();
                filter.setBookPublisherIds(selectedIds);
            }
            if (selectedContentTypes != null) {
                ArrayList<Long> selectedIds = new ArrayList<>();
                for (int i = 0; i < selectedContentTypes.size(); i++) {
                    selectedIds.add((long) selectedContentTypes.get(i).id);
                }
                if (selectedIds.size() == 0)
                    filter.getBookTagIds().clear();
                filter.setBookTagIds(selectedIds);
            }
            if (selectedSeries != null) {
                ArrayList<Long> selectedIds = new ArrayList<>();
                for (int i = 0; i < selectedSeries.size(); i++) {
                    selectedIds.add((long) selectedSeries.get(i).id);
                }
                if (selectedIds.size() == 0)
                    filter.getBookLibrarySeriesIds().clear();
                filter.setBookLibrarySeriesIds(selectedIds);
            }
            if (selectedAuthors != null) {
                ArrayList<Long> selectedIds = new ArrayList<>();
                for (int i = 0; i < selectedAuthors.size(); i++) {
                    selectedIds.add((long) selectedAuthors.get(i).id);
                }
                if (selectedIds.size() == 0)
                    filter.getAuthorIds().clear();
                filter.setAuthorIds(selectedIds);
            }

            // exactly one education system checked
            if ((checkImageResource(imgOldSystemCheck) || checkImageResource(imgNewSystemCheck)) &&
                    !(checkImageResource(imgOldSystemCheck) && checkImageResource(imgNewSystemCheck))) {
                if (checkImageResource(imgOldSystemCheck)) {
                    filter.setOldSchoolSystem(true);
                } else {
                    filter.setOldSchoolSystem(false);
                }
                filter.setBothSystemSelected(false);
            } else {
                if (checkImageResource(imgOldSystemCheck)) {
                    if (checkImageResource(imgNewSystemCheck)) {
                        filter.setBothSystemSelected(true);
                    }
                } else {
                    filter.setBothSystemSelected(false);
                }
                filter.setOldSchoolSystem(null);
            }
            if (year != null) {

                // Years are written when the span is narrowed. At full span, the years list on
                // filter is emptied, as in applyFilters.
                if (((Integer) rsbPublishYear.getSelectedMinValue()).intValue() >
                        Collections.min(year).intValue() ||
                        ((Integer) rsbPublishYear.getSelectedMaxValue()).intValue() <
                                Collections.max(year).intValue()) {
                    ArrayList<Integer> selectedYears = new ArrayList<>();
                    for (int i = (Integer) rsbPublishYear.getSelectedMinValue();
                         i <= (Integer) rsbPublishYear.getSelectedMaxValue(); i++) {
                        selectedYears.add(Integer.valueOf(i));
                    }
                    if (selectedYears.size() == 0)
                        filter.getYears().clear();
                    filter.setYears(selectedYears);
                } else {
                    // A new empty list replaces filter's years rather than the old list being
                    // cleared in place.
                    filter.setYears(new ArrayList<>());
                }
            }

            if (fragment != null) {
                // isFilterEmpty looks at the four selection lists, the education boxes, the title
                // and the year slider. When all of them are at rest, the host reloads with null
                // instead of filter.
                if (isFilterEmpty())
                    fragment.reload(null);
                else
                    fragment.reload(filter);
            }
        } else {
            if (fragment != null) {
                fragment.reload(null);
            }
        }

        UiUtil.hideKeyboard(edtSearch);
        dismiss();
    }
    /**
     * Handles every click registered in initView by view id. The education rows only swap the
     * check drawable; checkImageResource later reads the drawable as the checked state, since no
     * boolean field records it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_apply_filters:
                applyFilters();
                break;
            case R.id.txt_remove_filters:
                removeAllFilter();
                break;

            case R.id.ll_old_system:
                if (checkImageResource(imgOldSystemCheck))
                    imgOldSystemCheck.setImageResource(R.drawable.ic_filter_check_unselected);
                else
                    imgOldSystemCheck.setImageResource(R.drawable.ic_filter_check_selected);
                break;
            case R.id.ll_new_system:
                if (checkImageResource(imgNewSystemCheck))
                    imgNewSystemCheck.setImageResource(R.drawable.ic_filter_check_unselected);
                else
                    imgNewSystemCheck.setImageResource(R.drawable.ic_filter_check_selected);
                break;

            // The arrow's rotation serves as the open flag. At 0 the section is treated as
            // collapsed, so the arrow turns to 180 and the publication list shows; any other
            // rotation collapses it again.
            case R.id.rl_publication_top:
                if (imgTogglePublication.getRotation() == 0){
                    imgTogglePublication.setRotation(180);
                    rvPublicationFilter.setVisibility(View.VISIBLE);
                } else {
                    imgTogglePublication.setRotation(0);
                    rvPublicationFilter.setVisibility(View.GONE);
                }
                break;
            case R.id.img_remove_filter_publication:
                removePublicationFilter();
                break;

            case R.id.img_remove_filter_content_type:
                removeContentTypeFilter();
                break;

            case R.id.img_remove_filter_series:
                removeSeriesFilter();
                break;

            case R.id.rl_authors_top:
                // Builds fresh lists for the dialog so its check changes leave authors and
                // selectedAuthors untouched until its select button commits them. Closing the
                // dialog simply abandons these copies, and the next tap rebuilds them.
                authorOriginal = new ArrayList<CommonResponseModel>();
                selectedAuthorsOriginal = new ArrayList<CommonResponseModel>();

                // selected authors first
                if (authors != null) {
                    if (!authors.isEmpty()) {
                        // Sorts authors in place with selected entries first.
                        // Boolean.compare(val2, val1) is negative when only val1 is selected,
                        // which moves val1 ahead. Collections.sort is stable, so authors keep
                        // their relative order within each group.
                        Collections.sort(authors, new Comparator<CommonResponseModel>() {
                            @Override
                            public int compare(CommonResponseModel val1, CommonResponseModel val2) {
                                return Boolean.compare(val2.isSelected, val1.isSelected);
                            }
                        });
                    }
                }
                // The sort runs before the copy, so the dialog list shows the selected authors on
                // top.
                copyArrayList(authorOriginal, authors);
                copyArrayList(selectedAuthorsOriginal, selectedAuthors);

                // AuthorsDialog is an inner class, so it reads and writes this fragment's author
                // lists directly.
                Dialog dialog = new AuthorsDialog(requireContext());
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable
                        (Color.TRANSPARENT));
                // Shows the dialog only while an activity is attached and not finishing, so no
                // window opens for an activity that is going away.
                if (getActivity() != null && !getActivity().isFinishing())
                    dialog.show();
                break;
            case R.id.img_remove_filter_authors:
                removeAuthorsFilter();
                break;
            // Reloads the host with filter as it currently stands, without copying pending
            // selections into it, then hands control to the activity's back handling.
            case ir.gajino.myket.R.id.img_close:
                BookStoreFragment fragment = (BookStoreFragment) requireFragmentManager().
                        findFragmentByTag(BookStoreFragment.class.getSimpleName());
                if (fragment != null) {
                    fragment.reload(filter);
                }
                UiUtil.hideKeyboard(edtSearch);

                requireActivity().onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * Clears one group without touching filter: every row is unchecked, the chip list is emptied,
     * both adapters are refreshed, and the chip row and count are hidden. An apply method must
     * still run for the change to reach the host. publications and both adapters must already
     * exist.
     */
    private void removePublicationFilter() {
        for (int i = 0; i < publications.size(); i++) {
            publications.get(i).isSelected = false;
        }
        selectedPublications.clear();
        selectedPublicationAdapter.notifyDataSetChanged();
        publicationAdapter.notifyDataSetChanged();
        llPublicationMiddle.setVisibility(View.GONE);
        txtPublicationFilterCount.setVisibility(View.GONE);
    }
    private void removeContentTypeFilter() {
        for (int i = 0; i < contentTypes.size(); i++) {
            contentTypes.get(i).isSelected = false;
        }
        selectedContentTypes.clear();
        selectedContentTypeAdapter.notifyDataSetChanged();
        contentTypeAdapter.notifyDataSetChanged();
        llContentTypeMiddle.setVisibility(View.GONE);
        txtContentTypeFilterCount.setVisibility(View.GONE);
    }
    private void removeSeriesFilter() {
        for (int i = 0; i < series.size(); i++) {
            series.get(i).isSelected = false;
        }
        selectedSeries.clear();
        selectedSeriesAdapter.notifyDataSetChanged();
        seriesAdapter.notifyDataSetChanged();
        llSeriesMiddle.setVisibility(View.GONE);
        txtSeriesFilterCount.setVisibility(View.GONE);
    }
    /**
     * Unlike the other groups, there is no full-list adapter to refresh. The only full author list
     * on screen is the dialog's, which is rebuilt from copies each time the dialog opens.
     */
    private void removeAuthorsFilter() {
        for (int i = 0; i < authors.size(); i++) {
            authors.get(i).isSelected = false;
        }
        selectedAuthors.clear();
        selectedAuthorsAdapter.notifyDataSetChanged();
        llAuthorsMiddle.setVisibility(View.GONE);
        txtAuthorsFilterCount.setVisibility(View.GONE);
    }

    /**
     * Resets every control and replaces the id, year and title values in filter, but does not
     * reload the host or close the sheet. The education fields in filter are not set here; the
     * next apply recomputes them from the check images, which are unchecked below.
     */
    private void removeAllFilter() {

        // Each group's list exists only after data with at least one entry for that group arrived,
        // so these null checks skip groups that were never built.
        if (publications != null)
            removePublicationFilter();
        if (authors != null)
            removeAuthorsFilter();
        if (contentTypes != null)
            removeContentTypeFilter();
        if (series != null)
            removeSeriesFilter();

        imgOldSystemCheck.setImageResource(R.drawable.ic_filter_check_unselected);
        imgNewSystemCheck.setImageResource(R.drawable.ic_filter_check_unselected);

        // Returns the slider to full span, which both apply methods treat as no chosen years.
        if (year != null && !year.isEmpty()) {
            rsbPublishYear.setSelectedMinValue(Collections.min(year));
            rsbPublishYear.setSelectedMaxValue(Collections.max(year));
        }

        edtSearch.getText().clear();
        UiUtil.hideKeyboard(edtSearch);

        // filter reflects the reset immediately, so an img_close reload, which sends filter as it
        // stands, already carries the cleared criteria.
        filter.setAuthorIds(new ArrayList<>());
        filter.setYears(new ArrayList<>());
        filter.setBookPublisherIds(new ArrayList<>());
        filter.setBookTagIds(new ArrayList<>());
        filter.setBookLibrarySeriesIds(new ArrayList<>());
        filter.setBookTitleLikes(null);

    }

    /**
     * Turns publishers into CommonResponseModel rows through a title-to-id HashMap. Entries
     * sharing a title collapse to the last id seen: titles A with 3 and A with 7 leave one row A
     * with id 7. Rows follow the map's iteration order, not the input order. An empty map builds
     * nothing, which leaves publications and its adapters null.
     */
    private void fillPublicationArray(BookFilterData filters) {
        if (filters != null) {
            Map<String, Integer> map = new HashMap<String, Integer>();

            for (BookPublishers bookPublishers : filters.getBookPublishers()) {
                map.put(bookPublishers.getTitle(), bookPublishers.getId());
            }

            if (!map.isEmpty()) {
                // An existing list is appended to rather than replaced.
                if (publications == null)
                    publications = new ArrayList<>();
                for (Map.Entry<String, Integer> entry : map.entrySet()) {
                    publications.add(new CommonResponseModel
                            (entry.getValue().intValue(), entry.getKey()));
                }

                initPublicationRV();
            }
        }
    }

    /**
     * Uses the same title-to-id collapsing and HashMap ordering as fillPublicationArray, here for
     * tags shown as content types.
     */
    private void fillContentTypeArray(BookFilterData filters) {
        if (filters != null) {
            Map<String, Integer> map = new HashMap<String, Integer>();

            for (BookTags bookTags : filters.getBookTags()) {
                map.put(bookTags.getTitle(), bookTags.getId());
            }

            if (!map.isEmpty()) {
                if (contentTypes == null)
                    contentTypes = new ArrayList<>();
                for (Map.Entry<String, Integer> entry : map.entrySet()) {
                    contentTypes.add(new CommonResponseModel
                            (entry.getValue().intValue(), entry.getKey()));
                }

                initContentTypeRV();
            }
        }
    }

    /**
     * Uses the same title-to-id collapsing and HashMap ordering as fillPublicationArray, here for
     * series.
     */
    private void fillSeriesArray(BookFilterData filters) {
        if (filters != null) {
            Map<String, Integer> map = new HashMap<String, Integer>();

            for (BookSeries bookSeries : filters.getBookSeries()) {
                map.put(bookSeries.getTitle(), bookSeries.getId());
            }

            if (!map.isEmpty()) {
                if (series == null)
                    series = new ArrayList<>();
                for (Map.Entry<String, Integer> entry : map.entrySet()) {
                    series.add(new CommonResponseModel
                            (entry.getValue().intValue(), entry.getKey()));
                }

                initSeriesRV();
            }
        }
    }

    /**
     * Uses the same title-to-id collapsing for authors. initAuthorsRV then builds only the chip
     * list, because the full author list lives in AuthorsDialog.
     */
    private void fillAuthorsArray(BookFilterData filters) {
        if (filters != null) {
            Map<String, Integer> map = new HashMap<String, Integer>();

            for (BookAuthors bookAuthors : filters.getBookAuthors()) {
                map.put(bookAuthors.getTitle(), bookAuthors.getId());
            }

            if (!map.isEmpty()) {
                if (authors == null)
                    authors = new ArrayList<>();
                for (Map.Entry<String, Integer> entry : map.entrySet()) {
                    authors.add(new CommonResponseModel
                            (entry.getValue().intValue(), entry.getKey()));
                }

                initAuthorsRV();
            }
        }
    }

    /**
     * Takes each BookYears id as a year value. filters must be non-null here; the observer in
     * initViewModel passes only data it has checked.
     */
    private void fillYearArray(BookFilterData filters) {
        year = new ArrayList<Integer>();

        for (BookYears bookYears : filters.getBookYears()) {
            year.add(bookYears.getId());
        }

        if (year != null) {
            if (!year.isEmpty()) {
                // drop duplicate years
                HashSet<Integer> hs = new HashSet<Integer>(year);
                // The list is rebuilt from the set: loaded years 5, 3, 5, 9 become 3, 5, 9 in set
                // order, and the slider range becomes 3 to 9.
                year.clear();
                year.addAll(hs);

                rsbPublishYear.setRangeValues(Collections.min(year), Collections.max(year));
                // A saved year list restores only its min and max to the slider. Saved years 4, 6
                // and 8 show as 4 to 8, and a later applyFilters would then store 4, 5, 6, 7, 8.
                if (filter != null && filter.getYears() != null && !filter.getYears().isEmpty()) {
                    rsbPublishYear.setSelectedMinValue(Collections.min(filter.getYears()));
                    rsbPublishYear.setSelectedMaxValue(Collections.max(filter.getYears()));
                } else {
                    rsbPublishYear.setSelectedMinValue(Collections.min(year));
                    rsbPublishYear.setSelectedMaxValue(Collections.max(year));
                }
            }
        }
    }

    /**
     * Fills years first, then the four option groups, each pre-selected from filter, then the
     * education checks. None of these steps reads a result of another.
     */
    private void initRecyclerViews(BookFilterData filters) {
        fillYearArray(filters);

        fillPublicationArray(filters);
        fillContentTypeArray(filters);
        fillSeriesArray(filters);
        fillAuthorsArray(filters);

        fillEducationSystemType();
    }

    /**
     * Reverses the mapping written by the apply methods: true checks old, false checks new, null
     * with bothSystemSelected checks both, and otherwise both are unchecked. When oldSchoolSystem
     * is non-null, the other image keeps whatever drawable it already had.
     */
    private void fillEducationSystemType() {
        if (filter != null) {
            if (filter.getOldSchoolSystem() != null) {
                if (filter.getOldSchoolSystem()) {
                    imgOldSystemCheck.setImageResource(R.drawable.ic_filter_check_selected);
                } else {
                    imgNewSystemCheck.setImageResource(R.drawable.ic_filter_check_selected);
                }
            } else if (filter.isBothSystemSelected()) {
                imgOldSystemCheck.setImageResource(R.drawable.ic_filter_check_selected);
                imgNewSystemCheck.setImageResource(R.drawable.ic_filter_check_selected);
            } else {
                imgOldSystemCheck.setImageResource(R.drawable.ic_filter_check_unselected);
                imgNewSystemCheck.setImageResource(R.drawable.ic_filter_check_unselected);
            }
        }

    }

    private void initViewModel() {
        // The ViewModel is scoped to this fragment, so it survives configuration changes along
        // with it. getFiltersData starts the load, and results arrive through filterData.
        viewModel = new ViewModelProvider(this).get(BookFilterViewModel.class);
        viewModel.filterData.observe(getViewLifecycleOwner(), new Observer<BookFilterData>() {
            @Override
            public void onChanged(BookFilterData data) {
                // Null data sets the progress layout to status 2 with the no-item text. Otherwise
                // the data is kept in filters, the layout is set to status 1 and every list is
                // built.
                if (data == null) {
                    progressLayout.setStatus(2, getString(R.string.no_item));
                } else {
                    filters = data;
                    progressLayout.setStatus(1);
                    initRecyclerViews(filters);
                }
            }
        });
        viewModel.getFiltersData();
    }

    @SuppressLint("ResourceAsColor")
    private void initView(View view) {
        txtApplyFilters = view.findViewById(R.id.txt_apply_filters);
        txtRemoveFilters = view.findViewById(R.id.txt_remove_filters);
        llOldSystem = view.findViewById(R.id.ll_old_system);
        llNewSystem = view.findViewById(R.id.ll_new_system);
        imgOldSystemCheck = view.findViewById(R.id.img_old_system_check);
        imgNewSystemCheck = view.findViewById(R.id.img_new_system_check);
        rsbPublishYear = view.findViewById(R.id.rsb_publish_year);
        edtSearch = view.findViewById(R.id.search_edit_text);
        progressLayout = view.findViewById(ir.gajino.myket.R.id.progress_layout);
        rlPublication = view.findViewById(R.id.rl_publication);
        rlPublicationTop = view.findViewById(R.id.rl_publication_top);
        imgTogglePublication = view.findViewById(R.id.img_toggle_publication);
        txtPublicationFilterCount = view.findViewById(R.id.txt_publication_filter_count);
        llPublicationMiddle = view.findViewById(R.id.ll_publication_middle);
        rvSelectedPublication = view.findViewById(R.id.rv_selected_publication);
        rvPublicationFilter = view.findViewById(R.id.rv_publication_filter);
        ImageView imgRemoveFilterPublication = view.findViewById(R.id.img_remove_filter_publication);
        imgToggleContentType = view.findViewById(R.id.img_toggle_content_type);
        txtContentTypeFilterCount = view.findViewById(R.id.txt_content_type_filter_count);
        llContentTypeMiddle = view.findViewById(R.id.ll_content_type_middle);
        rvSelectedContentType = view.findViewById(R.id.rv_selected_content_type);
        rvContentTypeFilter = view.findViewById(R.id.rv_content_type_filter);
        ImageView imgRemoveFilterContentType = view.findViewById(R.id.img_remove_filter_content_type);
        imgToggleSeries = view.findViewById(R.id.img_toggle_series);
        txtSeriesFilterCount = view.findViewById(R.id.txt_series_filter_count);
        txtCancelFilter = view.findViewById(R.id.txtCancel);
        llSeriesMiddle = view.findViewById(R.id.ll_series_middle);
        rvSelectedSeries = view.findViewById(R.id.rv_selected_series);
        rvSeriesFilter = view.findViewById(R.id.rv_series_filter);
        ImageView imgRemoveFilterSeries = view.findViewById(R.id.img_remove_filter_series);
        rlAuthors = view.findViewById(R.id.rl_authors);
        rlAuthorsTop = view.findViewById(R.id.rl_authors_top);
        txtAuthorsFilterCount = view.findViewById(R.id.txt_authors_filter_count);
        llAuthorsMiddle = view.findViewById(R.id.ll_authors_middle);
        rvSelectedAuthors = view.findViewById(R.id.rv_selected_authors);
        ImageView imgRemoveFilterAuthors = view.findViewById(R.id.img_remove_filter_authors);




        // Three tabs switch one area between the content type list, the series list and the year
        // slider. Publications and authors are not part of the tabs.
        TabLayout tabLayout = view.findViewById(ir.gajino.myket.R.id.tabLayout_service);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.content_type)), 0);
        tabLayout.addTab(tabLayout.newTab().setText( getString(R.string.book_series) + " "), 1);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.publish_year), 2);
        tabLayout.getTabAt(2);

        // The TabLayout's first child is the strip that holds one view per tab. Each tab view gets
        // 15 pixel margins on the left, top and right; setMargins takes pixels, not dp.
        ViewGroup slidingTabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tab = slidingTabStrip.getChildAt(i);
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            layoutParams.setMargins(15, 15, 15, 0);
            tab.requestLayout();
        }

        // Dismisses the sheet without writing anything to filter or reloading the host.
        txtCancelFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Matches tab 0, which TabLayout selects automatically when it is the first tab added,
        // before any tab event has fired.
        rvContentTypeFilter.setVisibility(View.VISIBLE);

        // Selecting and reselecting run the same switch, so tapping the current tab shows its view
        // again.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0){
                    rvContentTypeFilter.setVisibility(View.VISIBLE);
                    rvSeriesFilter.setVisibility(View.GONE);
                    rsbPublishYear.setVisibility(View.GONE);
                } else if (tab.getPosition() == 1){
                    rvSeriesFilter.setVisibility(View.VISIBLE);
                    rvContentTypeFilter.setVisibility(View.GONE);
                    rsbPublishYear.setVisibility(View.GONE);
                } else if (tab.getPosition() == 2){
                    rsbPublishYear.setVisibility(View.VISIBLE);
                    rvSeriesFilter.setVisibility(View.GONE);
                    rvContentTypeFilter.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0){
                    rvContentTypeFilter.setVisibility(View.VISIBLE);
                    rvSeriesFilter.setVisibility(View.GONE);
                    rsbPublishYear.setVisibility(View.GONE);
                } else if (tab.getPosition() == 1){
                    rvSeriesFilter.setVisibility(View.VISIBLE);
                    rvContentTypeFilter.setVisibility(View.GONE);
                    rsbPublishYear.setVisibility(View.GONE);
                } else if (tab.getPosition() == 2){
                    rsbPublishYear.setVisibility(View.VISIBLE);
                    rvSeriesFilter.setVisibility(View.GONE);
                    rvContentTypeFilter.setVisibility(View.GONE);
                }
            }
        });


        llNewSystem.setOnClickListener(this);
        llOldSystem.setOnClickListener(this);

        imgRemoveFilterPublication.setOnClickListener(this);
        rlPublicationTop.setOnClickListener(this);

        imgRemoveFilterContentType.setOnClickListener(this);

        imgRemoveFilterSeries.setOnClickListener(this);
        rlAuthorsTop.setOnClickListener(this);
        imgRemoveFilterAuthors.setOnClickListener(this);

        // The apply button reaches applyFilters through onClick, and that method reloads
        // BookStoreFragment.
        txtApplyFilters.setOnClickListener(this);
        txtRemoveFilters.setOnClickListener(this);

        new Shadow()
                .setCornerRadius( 24 )
                .setBackgroundColor( getContext(),R.color.munsell )
                .setAsBackgroundOf( edtSearch );
    }

    /**
     * Builds the vertical check list over publications and a wrapping chip list over
     * selectedPublications, then pre-selects from filter. Checking a row adds that same row object
     * to selectedPublications; unchecking removes it through ArrayList.remove, which matches by
     * equals.
     */
    private void initPublicationRV() {

        rvSelectedPublication.setNestedScrollingEnabled(true);
        rvPublicationFilter.setNestedScrollingEnabled(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, false);
        rvPublicationFilter.setLayoutManager(mLayoutManager);
        publicationAdapter = new BookFilterRecyclerAdapter(getContext(),
                publications, new BookFilterRecyclerAdapter.Listener() {
            @Override
            public void onCheckItem(int position, boolean check) {
                if (check)
                    selectedPublications.add(publications.get(position));
                else
                    selectedPublications.remove(publications.get(position));


                notifySelectedPublicationFilters();
            }
        });
        rvPublicationFilter.setAdapter(publicationAdapter);
        rvPublicationFilter.addItemDecoration(new CustomLineItemDecoration(rvPublicationFilter.getContext()));

        // Chips are laid out in rows that wrap onto new lines, packed toward the end of each line.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setJustifyContent(JustifyContent.FLEX_END);

        rvSelectedPublication.setLayoutManager(layoutManager);

        selectedPublicationAdapter = new BookSelectedFilterRecyclerAdapter(getContext(),
                selectedPublications,
                new BookSelectedFilterRecyclerAdapter.Listener() {
                    @Override
                    public void onDeleteItem(int position, CommonResponseModel item) {
                        // Removes the chip, then finds the first row with the same id, clears its
                        // flag and refreshes only that row. The count is then updated, or the chip
                        // row and count are hidden when no chips remain.
                        selectedPublications.remove(item);
                        selectedPublicationAdapter.notifyDataSetChanged();
                        for (int j = 0; j < publications.size(); j++) {
                            if (publications.get(j).id == item.id) {
                                publications.get(j).isSelected = false;
                                publicationAdapter.notifyItemChanged(j);
                                break;
                            }
                        }
                        if (selectedPublicationAdapter.getItemCount() > 0) {
                            txtPublicationFilterCount.setText(String.
                                    valueOf(selectedPublicationAdapter.getItemCount()));
                        } else {
                            llPublicationMiddle.setVisibility(View.GONE);
                            txtPublicationFilterCount.setVisibility(View.GONE);
                        }
                    }
                });
        rvSelectedPublication.setAdapter(selectedPublicationAdapter);
        selectedPublicationAdapter.notifyDataSetChanged();

        if (filter != null) {
            if (filter.getBookPublisherIds() != null && !filter.getBookPublisherIds().isEmpty()) {
                for (int i = 0; i < publications.size(); i++) {
                    for (int j = 0; j < filter.getBookPublisherIds().size(); j++) {
                        // Every row is matched against every saved id, comparing the stored Long
                        // by value after unboxing. Each match is flagged and appended to the
                        // chips, so the chips follow the list order rather than the saved order.
                        if (publications.get(i).id == filter.getBookPublisherIds().get(j)) {
                            publications.get(i).isSelected = true;
                            selectedPublications.add(publications.get(i));
                        }
                    }
                }

                // Runs only when something was pre-selected; otherwise the chip row and count keep
                // the visibility the layout gave them.
                notifySelectedPublicationFilters();
            }
        }
    }

    /**
     * Refreshes the chips, then shows the count and the chip row when at least one item is
     * selected and hides both otherwise. With three chips the count reads "3".
     */
    private void notifySelectedPublicationFilters() {
        selectedPublicationAdapter.notifyDataSetChanged();
        if (selectedPublicationAdapter.getItemCount() > 0) {
            txtPublicationFilterCount.setText(String.
                    valueOf(selectedPublicationAdapter.getItemCount()));
            txtPublicationFilterCount.setVisibility(View.VISIBLE);
            llPublicationMiddle.setVisibility(View.VISIBLE);


        } else {

            llPublicationMiddle.setVisibility(View.GONE);
            txtPublicationFilterCount.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the content type list and chips the same way as initPublicationRV, pre-selecting from
     * the tag ids in filter.
     */
    private void initContentTypeRV() {
        rvSelectedContentType.setNestedScrollingEnabled(true);
        rvContentTypeFilter.setNestedScrollingEnabled(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, false);
        rvContentTypeFilter.setLayoutManager(mLayoutManager);
        contentTypeAdapter = new BookFilterRecyclerAdapter(getContext(),
                contentTypes, new BookFilterRecyclerAdapter.Listener() {
            @Override
            public void onCheckItem(int position, boolean check) {
                if (check)
                    selectedContentTypes.add(contentTypes.get(position));
                else
                    selectedContentTypes.remove(contentTypes.get(position));


                notifySelectedContentTypeFilters();
            }
        });
        rvContentTypeFilter.setAdapter(contentTypeAdapter);
        rvContentTypeFilter.addItemDecoration(new CustomLineItemDecoration(rvContentTypeFilter.getContext()));

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setJustifyContent(JustifyContent.FLEX_END);

        rvSelectedContentType.setLayoutManager(layoutManager);

        selectedContentTypeAdapter = new BookSelectedFilterRecyclerAdapter(getContext(),
                selectedContentTypes,
                new BookSelectedFilterRecyclerAdapter.Listener() {
                    @Override
                    public void onDeleteItem(int position, CommonResponseModel item) {
                        selectedContentTypes.remove(item);
                        selectedContentTypeAdapter.notifyDataSetChanged();
                        for (int j = 0; j < contentTypes.size(); j++) {
                            if (contentTypes.get(j).id == item.id) {
                                contentTypes.get(j).isSelected = false;
                                contentTypeAdapter.notifyItemChanged(j);
                                break;
                            }
                        }
                        if (selectedContentTypeAdapter.getItemCount() > 0) {
                            txtContentTypeFilterCount.setText(String.
                                    valueOf(selectedContentTypeAdapter.getItemCount()));
                        } else {
                            llContentTypeMiddle.setVisibility(View.GONE);
                            txtContentTypeFilterCount.setVisibility(View.GONE);
                        }
                    }
                });
        rvSelectedContentType.setAdapter(selectedContentTypeAdapter);
        selectedContentTypeAdapter.notifyDataSetChanged();

        if (filter != null) {
            if (filter.getBookTagIds() != null && !filter.getBookTagIds().isEmpty()) {
                for (int i = 0; i < contentTypes.size(); i++) {
                    for (int j = 0; j < filter.getBookTagIds().size(); j++) {
                        if (contentTypes.get(i).id == filter.getBookTagIds().get(j)) {
                            contentTypes.get(i).isSelected = true;
                            selectedContentTypes.add(contentTypes.get(i));
                        }
                    }
                }

                notifySelectedContentTypeFilters();
            }
        }
    }

    private void notifySelectedContentTypeFilters() {
        selectedContentTypeAdapter.notifyDataSetChanged();
        if (selectedContentTypeAdapter.getItemCount() > 0) {
            txtContentTypeFilterCount.setText(String.
                    valueOf(selectedContentTypeAdapter.getItemCount()));
            txtContentTypeFilterCount.setVisibility(View.VISIBLE);
            llContentTypeMiddle.setVisibility(View.VISIBLE);
        } else {
            llContentTypeMiddle.setVisibility(View.GONE);
            txtContentTypeFilterCount.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the series list and chips the same way as initPublicationRV, pre-selecting from the
     * library series ids in filter.
     */
    private void initSeriesRV() {
        rvSelectedSeries.setNestedScrollingEnabled(true);
        rvSeriesFilter.setNestedScrollingEnabled(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, false);
        rvSeriesFilter.setLayoutManager(mLayoutManager);
        seriesAdapter = new BookFilterRecyclerAdapter(getContext(),
                series, new BookFilterRecyclerAdapter.Listener() {
            @Override
            public void onCheckItem(int position, boolean check) {
                if (check)
                    selectedSeries.add(series.get(position));
                else
                    selectedSeries.remove(series.get(position));


                notifySelectedSeriesFilters();
            }
        });
        rvSeriesFilter.setAdapter(seriesAdapter);
        rvSeriesFilter.addItemDecoration(new CustomLineItemDecoration(rvSeriesFilter.getContext()));

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setJustifyContent(JustifyContent.FLEX_END);

        rvSelectedSeries.setLayoutManager(layoutManager);

        selectedSeriesAdapter = new BookSelectedFilterRecyclerAdapter(getContext(),
                selectedSeries,
                new BookSelectedFilterRecyclerAdapter.Listener() {
                    @Override
                    public void onDeleteItem(int position, CommonResponseModel item) {
                        selectedSeries.remove(item);
                        selectedSeriesAdapter.notifyDataSetChanged();
                        for (int j = 0; j < series.size(); j++) {
                            if (series.get(j).id == item.id) {
                                series.get(j).isSelected = false;
                                seriesAdapter.notifyItemChanged(j);
                                break;
                            }
                        }
                        if (selectedSeriesAdapter.getItemCount() > 0) {
                            txtSeriesFilterCount.setText(String.
                                    valueOf(selectedSeriesAdapter.getItemCount()));
                        } else {
                            llSeriesMiddle.setVisibility(View.GONE);
                            txtSeriesFilterCount.setVisibility(View.GONE);
                        }
                    }
                });
        rvSelectedSeries.setAdapter(selectedSeriesAdapter);
        selectedSeriesAdapter.notifyDataSetChanged();

        if (filter != null) {
            if (filter.getBookLibrarySeriesIds() != null &&
                    !filter.getBookLibrarySeriesIds().isEmpty()) {
                for (int i = 0; i < series.size(); i++) {
                    for (int j = 0; j < filter.getBookLibrarySeriesIds().size(); j++) {
                        if (series.get(i).id == filter.getBookLibrarySeriesIds().get(j)) {
                            series.get(i).isSelected = true;
                            selectedSeries.add(series.get(i));
                        }
                    }
                }

                notifySelectedSeriesFilters();
            }
        }
    }

    private void notifySelectedSeriesFilters() {
        selectedSeriesAdapter.notifyDataSetChanged();
        if (selectedSeriesAdapter.getItemCount() > 0) {
            txtSeriesFilterCount.setText(String.
                    valueOf(selectedSeriesAdapter.getItemCount()));
            txtSeriesFilterCount.setVisibility(View.VISIBLE);
            llSeriesMiddle.setVisibility(View.VISIBLE);
        } else {
            llSeriesMiddle.setVisibility(View.GONE);
            txtSeriesFilterCount.setVisibility(View.GONE);
        }
    }

    /**
     * Builds only the author chip list, pre-selected from the author ids in filter; authors are
     * chosen in AuthorsDialog.
     */
    private void initAuthorsRV() {
        rvSelectedAuthors.setNestedScrollingEnabled(true);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setJustifyContent(JustifyContent.FLEX_END);

        rvSelectedAuthors.setLayoutManager(layoutManager);

        selectedAuthorsAdapter = new BookSelectedFilterRecyclerAdapter(getContext(),
                selectedAuthors,
                new BookSelectedFilterRecyclerAdapter.Listener() {
                    @Override
                    public void onDeleteItem(int position, CommonResponseModel item) {

                        // Every author with the chip's id is unchecked, with no early break.
                        // Matching by id works whether the chip holds an entry of authors, as
                        // after pre-selection, or a copy, as after the dialog commits.
                        for (int j = 0; j < authors.size(); j++) {
                            if (item.id == authors.get(j).id) {
                                authors.get(j).isSelected = false;
                            }
                        }

                        selectedAuthors.remove(item);

                        selectedAuthorsAdapter.notifyDataSetChanged();
                        if (selectedAuthorsAdapter.getItemCount() > 0) {
                            txtAuthorsFilterCount.setText(String.
                                    valueOf(selectedAuthorsAdapter.getItemCount()));
                        } else {
                            llAuthorsMiddle.setVisibility(View.GONE);
                            txtAuthorsFilterCount.setVisibility(View.GONE);
                        }
                    }
                });
        rvSelectedAuthors.setAdapter(selectedAuthorsAdapter);
        selectedAuthorsAdapter.notifyDataSetChanged();

        if (filter != null) {
            if (filter.getAuthorIds() != null && !filter.getAuthorIds().isEmpty()) {
                for (int i = 0; i < authors.size(); i++) {
                    for (int j = 0; j < filter.getAuthorIds().size(); j++) {
                        if (authors.get(i).id == filter.getAuthorIds().get(j)) {
                            authors.get(i).isSelected = true;
                            selectedAuthors.add(authors.get(i));
                        }
                    }
                }

                notifySelectedAuthorFilters();
            }
        }
    }

    private void notifySelectedAuthorFilters() {
        selectedAuthorsAdapter.notifyDataSetChanged();
        if (selectedAuthorsAdapter.getItemCount() > 0) {
            txtAuthorsFilterCount.setText(String.
                    valueOf(selectedAuthorsAdapter.getItemCount()));
            txtAuthorsFilterCount.setVisibility(View.VISIBLE);
            llAuthorsMiddle.setVisibility(View.VISIBLE);
        } else {
            llAuthorsMiddle.setVisibility(View.GONE);
            txtAuthorsFilterCount.setVisibility(View.GONE);
        }
    }

    // true when the image currently shows the selected check drawable
    @SuppressLint("NewApi")
    private boolean checkImageResource(ImageView imgView) {
        boolean status = false;
        // A null image, or one with no drawable, counts as unchecked.
        if (imgView != null) {
            if (imgView.getDrawable() != null) {
                // Loads the selected drawable again and compares constant states. Resources caches
                // drawables by id, so an image set from the same resource shares that constant
                // state and the identity test passes.
                Drawable.ConstantState constantState = getResources().
                        getDrawable(R.drawable.ic_filter_check_selected,
                                requireContext().getTheme()).getConstantState();
                if (imgView.getDrawable().getConstantState() == constantState) {
                    status = true;
                }
            }
        }
        return status;
    }

    /**
     * Clears targetArray in place and fills it with new CommonResponseModel objects carrying id,
     * title and isSelected, so later flag changes on the copies leave the source rows alone. The
     * target must be non-null: a list created for a null argument exists only in the local
     * parameter and never reaches the caller.
     */
    private void copyArrayList(ArrayList<CommonResponseModel> targetArray, ArrayList<CommonResponseModel> sourceArray) {
        if (targetArray == null)
            targetArray = new ArrayList<>();
        targetArray.clear();
        if (sourceArray != null && !sourceArray.isEmpty()) {
            for (int i = 0; i < sourceArray.size(); i++) {
                targetArray.add(new CommonResponseModel(sourceArray.get(i).id,
                        sourceArray.get(i).title, sourceArray.get(i).isSelected));
            }
        }

    }

    /**
     * True when no list has a selection, no education box is checked, no title is stored and the
     * year slider spans the full range. equals compares the boxed years by value.
     */
    private boolean isFilterEmpty() {
        // Tests the criteria in order and returns false at the first one in use.
        if (selectedPublications != null && selectedPublications.size() > 0) {
            return false;
        }
        if (selectedContentTypes != null && selectedContentTypes.size() > 0) {
            return false;
        }
        if (selectedSeries != null && selectedSeries.size() > 0) {
            return false;
        }
        if (selectedAuthors != null && selectedAuthors.size() > 0) {
            return false;

        }
        if (checkImageResource(imgOldSystemCheck) || checkImageResource(imgNewSystemCheck)) {
            return false;
        }
        // The title is read from filter, so text typed into the box but never submitted with the
        // done key does not count.
        if (filter != null && !TextUtils.isEmpty(filter.getBookTitleLikes())) {
            return false;
        }
        // year must be loaded and non-empty here. With loaded years ranging from 3 to 9 and the
        // slider at 3 to 9, the method returns true.
        return  (rsbPublishYear.getSelectedMinValue().equals(Collections.min(year)) &&
                rsbPublishYear.getSelectedMaxValue().equals(Collections.max(year)));
    }

    /**
     * Non-static inner dialog that edits authorOriginal and selectedAuthorsOriginal, the copies
     * made when the authors header is tapped. It writes them back to selectedAuthors and to the
     * flags in authors only when the select button is pressed.
     */
    public class AuthorsDialog extends Dialog implements View.OnClickListener {

        private BookFilterRecyclerAdapter authorsAdapter;
        private EditText edtAuthor;

        AuthorsDialog(@NonNull Context context) {
            super(context);
        }

        /**
         * Builds the searchable author list over the copies. The list's maximum height divides the
         * device height before multiplying: a height of 1925 gives 320 times 3, which is 960.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The title bar is removed before setContentView, because requestWindowFeature must be
            // called before content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_authors);
            RelativeLayout rlContent = findViewById(R.id.rl_content);
            RelativeLayout rlSearch = findViewById(R.id.rl_search);
            CustomRecyclerView rvAuthors = findViewById(R.id.rv_authors);
            ImageView imgCloseDialog = findViewById(R.id.img_close_dialog);
            ImageView imgSearch = findViewById(R.id.img_search);
            TextView btnSelectAuthors = findViewById(R.id.btn_select_authors);
            edtAuthor = findViewById(R.id.edt_author);


            btnSelectAuthors.setOnClickListener(this);
            imgCloseDialog.setOnClickListener(this);
            imgSearch.setOnClickListener(this);

            // Back presses and outside taps do not close the dialog; only the close icon and the
            // select button dismiss it.
            setCancelable(false);
            new Shadow()
                    .setCornerRadius( 40 )
                    .setBackgroundColor( getContext(),R.color.white )
                    .setAsBackgroundOf( rlContent );
            new Shadow()
                    .setCornerRadius( 40 )
                    .setBackgroundColor( getContext(),R.color.munsell )
                    .setAsBackgroundOf( rlSearch );
            new Shadow()
                    .setCornerRadius( 40 )
                    .setBackgroundColor( getContext(),R.color.default_button )
                    .setAsBackgroundOf( btnSelectAuthors );

            rvAuthors.setNestedScrollingEnabled(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(),
                    RecyclerView.VERTICAL, false);
            rvAuthors.setLayoutManager(mLayoutManager);
            // The list shows the copies. Checking a row adds that copy to selectedAuthorsOriginal;
            // unchecking removes the entries whose id matches.
            authorsAdapter = new BookFilterRecyclerAdapter(getContext(),
                    authorOriginal, new BookFilterRecyclerAdapter.Listener() {
                @Override
                public void onCheckItem(int position, boolean check) {
                    if (check)
                        selectedAuthorsOriginal.add(authorOriginal.get(position));
                    else {
                        for (int j = 0; j < selectedAuthorsOriginal.size(); j++) {
                            if (authorOriginal.get(position).id == selectedAuthorsOriginal.get(j).id) {
                                selectedAuthorsOriginal.remove(j);
                            }
                        }
                    }
                }
            });
            rvAuthors.setAdapter(authorsAdapter);
            rvAuthors.addItemDecoration(new CustomLineItemDecoration(rvAuthors.getContext()));

            // list takes at most half of the screen height
            rvAuthors.setmMaxHeight((UiUtil.getDeviceHeight((WindowManager) requireActivity().
                    getSystemService(Context.WINDOW_SERVICE), getActivity()) / 6) * 3);

            // Each keystroke passes the current text to the adapter's Filter, which runs the
            // filtering off the main thread and then narrows the rows shown.
            edtAuthor.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (authorsAdapter != null) {
                        authorsAdapter.getFilter().filter(s);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {


                }
            });
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_search:

                    break;
                case R.id.img_close_dialog:
                    // Closing drops the dialog's edits: selectedAuthors and the flags in authors
                    // keep their state, and the copies are rebuilt on the next open.
                    edtAuthor.getText().clear();
                    dismiss();
                    break;
                case R.id.btn_select_authors:
                    // copyArrayList refills selectedAuthors in place, so the chip adapter bound to
                    // that list sees the committed copies.
                    copyArrayList(selectedAuthors, selectedAuthorsOriginal);
                    // Flags are cleared and then set again by id against the committed selection.
                    // This keeps authors in step with the dialog's choices for the next sort and
                    // copy, at a cost of authors times selected comparisons.
                    for (int i = 0; i < authors.size(); i++) {
                        authors.get(i).isSelected = false;
                    }
                    for (int i = 0; i < authors.size(); i++) {
                        for (int j = 0; j < selectedAuthorsOriginal.size(); j++) {
                            if (authors.get(i).id == selectedAuthorsOriginal.get(j).id)
                                authors.get(i).isSelected = true;
                        }
                    }
                    // Updates the chip row and count. The dialog adapter is refreshed only after
                    // the search text is cleared, and then the dialog closes.
                    notifySelectedAuthorFilters();
                    edtAuthor.getText().clear();
                    authorsAdapter.notifyDataSetChanged();
                    dismiss();
                    break;
            }
        }


    }
}
