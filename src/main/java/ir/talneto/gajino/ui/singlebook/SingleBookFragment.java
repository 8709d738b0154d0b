/*
 * Shows the details of one library book and lets the user add it to their library, read it,
 * preview it or view its cover full screen. onCreate reads the arguments, onCreateView binds the
 * views and then wires the view model, and the view model's LiveData streams drive everything
 * after that. Book info fills the views, and the state and result codes decide between adding the
 * book, showing a quota dialog or offering a package purchase. bookInfo and shouldDownloadAfterAdd
 * are shared between the click handlers and the observers. A download click on a book the user
 * doesn't own is finished only when the add request reports 200.
 */
package ir.talneto.gajino.ui.singlebook;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.MainActivity;

import com.squareup.picasso.Picasso;

import ir.talneto.gajino.R;
import ir.talneto.gajino.app.App;
import ir.talneto.gajino.model.data.dto.Document;
import ir.talneto.gajino.model.data.dto.LibraryBook;
import ir.talneto.gajino.model.data.dto.LibraryBookInfo;
import ir.talneto.gajino.model.data.dto.LibraryBookTag;
import ir.talneto.gajino.model.data.dto.LibraryStateInfo;
import ir.talneto.gajino.ui.AlertDialog;
import ir.talneto.gajino.ui.BaseFragment;
import ir.talneto.gajino.ui.bookchapter.BookChapterFragment;
import ir.talneto.gajino.ui.bookshelf.BookShelfFragment;
import ir.talneto.gajino.ui.payment.BuyPackageDialogFragment;
import ir.talneto.gajino.ui.pdf.ChunkBooksPdfFragment;
import ir.talneto.gajino.ui.pdf.PdfNewFragment;
import ir.talneto.gajino.ui.quiz.ImageViewerFragment;
import ir.talneto.gajino.util.CommonUtils;
import ir.talneto.gajino.util.CustomTypefaceSpan;
import ir.talneto.gajino.util.MetrixGeneralData;
import ir.talneto.gajino.util.RoundedCornersTransform;
import ir.talneto.gajino.util.Shadow;
import ir.talneto.gajino.util.UiUtil;
import ir.talneto.gajino.widget.CustomLikeDislike;
import ir.talneto.gajino.widget.ProgressLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SingleBookFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Server id of the book shown; read from the arguments and used for the fetch, the retry and
     * the like/dislike widget.
     */
    private int libraryBookId;
    private SingleBookViewModel singleBookViewModel;
    /**
     * Stays null until the first non-null value from bookInfoLiveData arrives, so most click
     * branches check it before use.
     */
    private LibraryBookInfo bookInfo;
    /**
     * Set when a download is requested for a book not yet owned, so that a later 200 result opens
     * the reader after the add succeeds.
     */
    private boolean shouldDownloadAfterAdd = false;
    /**
     * When true, the search widget is hidden and the add button reads as an add-to-list action.
     */
    private boolean callFromMultiselectPage = false;
    /**
     * Overwritten in onCreate from the arguments; with the one-argument factory the key is absent
     * and the lookup yields null.
     */
    private ArrayList<LibraryBook> selectedBooks = new ArrayList<>();

    /**
     * layouts
     */
    private LinearLayout llContent;
    private LinearLayout llEdition;
    private LinearLayout llSize;

    /**
     * views
     */
    private TextView toolbarTitleTextView;
    private ImageView imgBook;
    private TextView txtOldSystem;
    private TextView txtAddToLibrary;
    private TextView txtDownload;
    private TextView txtGlance;
    private TextView txtBookTitle;
    private TextView txtBookSeries;
    private TextView txtAuthor;
    private TextView txtEdition;
    private TextView txtReleaseYear;
    private TextView txtPagesCount;
    private TextView txtSize;
    private TextView txtPhysicalVersionPrice;
    private LinearLayout linearInterActive;
    private TextView txtElectronicVersionPrice;
    private RecyclerView rvTags;
    private GridLayoutManager layoutManager;
    private TextView txtAbstract;
    private ProgressLayout progressLayout;

    /**
     * Objects
     */
    private BookTagsRecyclerAdapter adapter;

    private CustomLikeDislike likeDislike;

    /**
     * Stores only the id, so both boolean flags read as false in onCreate through getBoolean's
     * default.
     */
    public static SingleBookFragment newInstance(int libraryBookId) {
        SingleBookFragment fragment = new SingleBookFragment();
        Bundle args = new Bundle();
        args.putInt("libraryBookId", libraryBookId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The list is passed through the Bundle as a Serializable, which ArrayList is.
     */
    public static SingleBookFragment newInstance(int libraryBookId, boolean callFromMultiselectPage, ArrayList<LibraryBook> selectedBooks) {
        SingleBookFragment fragment = new SingleBookFragment();
        Bundle args = new Bundle();
        args.putInt("libraryBookId", libraryBookId);
        args.putBoolean("callFromMultiselectPage", callFromMultiselectPage);
        args.putSerializable("selectedBooks", selectedBooks);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            libraryBookId = getArguments().getInt("libraryBookId");
            callFromMultiselectPage = getArguments().getBoolean("callFromMultiselectPage");
            // Unchecked cast; the Bundle only returns Serializable.
            selectedBooks = (ArrayList<LibraryBook>) getArguments().getSerializable("selectedBooks");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_book, container, false);

        // Views are bound before the view model is wired because the observers and the retry
        // listener use these fields, and initViewModel starts the fetch right away.
        initViews(view);
        initViewModel();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        CommonUtils.setCurrentAnalyticsScreen("Book Detail Page", SingleBookFragment.class);
    }

    private void initViews(View view) {
        llContent = view.findViewById(R.id.ll_content);
        // Relies on onCreate having already read the flag from the arguments.
        if (callFromMultiselectPage) {
            View seachWidget = view.findViewById(R.id.search_widget);
            seachWidget.setVisibility(View.GONE);
        }

        // The toolbar, close button and progress layout ids come from a different generated R
        // class than the other views.
        toolbarTitleTextView = view.findViewById(ir.gajino.myket.R.id.tool_bar_title_text_view);
        ImageView closeImageView = view.findViewById(ir.gajino.myket.R.id.close_image_view);
        imgBook = view.findViewById(R.id.img_book);
        txtOldSystem = view.findViewById(R.id.txt_old_system);
        txtAddToLibrary = view.findViewById(R.id.txt_add_to_library);
        txtDownload = view.findViewById(R.id.txt_download);
        txtGlance = view.findViewById(R.id.txt_glance);
        txtBookTitle = view.findViewById(R.id.txt_book_title);
        txtBookSeries = view.findViewById(R.id.txt_book_series);
        txtAuthor = view.findViewById(R.id.txt_author);
        llEdition = view.findViewById(R.id.ll_edition);
        txtEdition = view.findViewById(R.id.txt_edition);
        txtReleaseYear = view.findViewById(R.id.txt_release_year);
        txtPagesCount = view.findViewById(R.id.txt_pages_count);
        llSize = view.findViewById(R.id.ll_size);
        txtSize = view.findViewById(R.id.txt_size);
        txtPhysicalVersionPrice = view.findViewById(R.id.txt_physical_version_price);
        linearInterActive = view.findViewById(R.id.linear_inter_active);
        txtElectronicVersionPrice = view.findViewById(R.id.txt_electronic_version_price);
        rvTags = view.findViewById(R.id.rv_tags);
        txtAbstract = view.findViewById(R.id.txt_abstract);
        progressLayout = view.findViewById(ir.gajino.myket.R.id.progress_layout);

        closeImageView.setOnClickListener(this);
        imgBook.setOnClickListener(this);

        // Retry puts the progress layout back to status 0, the value used before every request
        // here, and fetches the same book again.
        progressLayout.setOnRetryButtonListener(view1 -> {
            progressLayout.setStatus(0);
            singleBookViewModel.getLibraryBookInfo(libraryBookId);
        });

        likeDislike = view.findViewById(R.id.like_dislike);

    }

    private void initViewModel() {
        // Scoped to this fragment, so the view model and its LiveData outlive view recreation;
        // observers are bound to the view lifecycle so they detach when the view is destroyed.
        singleBookViewModel = new ViewModelProvider(this).get(SingleBookViewModel.class);

        singleBookViewModel.bookInfoLiveData.observe(getViewLifecycleOwner(), libraryBookInfo -> {
            // A null result only ends the progress state and leaves every view as inflated.
            if (libraryBookInfo == null) {
                progressLayout.setStatus(1);
            } else {
                progressLayout.setStatus(1);
                this.bookInfo = libraryBookInfo;
                fillViews();

            }
        });

        // This stream carries plain objects. A LibraryStateInfo goes to the quota check, an
        // Integer opens the package offer, and any other type is ignored.
        singleBookViewModel.stateLiveData.observe(getViewLifecycleOwner(), result -> {
            if (result != null) {
                if (result instanceof LibraryStateInfo) {
                    progressLayout.setStatus(1);
                    checkException((LibraryStateInfo) result);
                } else if (result instanceof Integer) {
                    progressLayout.setStatus(1);
                    goToPackage();
                }
            }
        });

        singleBookViewModel.resultCodeLiveData.observe(getViewLifecycleOwner(), aBoolean -> {
            // The value is a numeric result code; 402 and 406 both lead to the package purchase
            // dialog.
            if (aBoolean == 402 || aBoolean == 406) {
                progressLayout.setStatus(1);
                goToPackage();
            } else if (aBoolean == 200) {
                progressLayout.setStatus(1);
                FragmentManager fragmentManager = getParentFragmentManager();
                Objects.requireNonNull(fragmentManager);
                // Reloads the first bookshelf fragment found in the parent manager so the newly
                // added book shows there; the loop stops at that first match.
                List<Fragment> frags = fragmentManager.getFragments();
                for (int i = 0; i < frags.size(); i++) {
                    if (frags.get(i) instanceof BookShelfFragment) {
                        ((BookShelfFragment) frags.get(i)).reload();
                        break;
                    }
                }
                if (bookInfo != null) {
                    // Marks the book as owned locally so later taps on the add or download button
                    // open it rather than sending another add request, matching the owned state
                    // fillViews would draw.
                    bookInfo.hasBookBefore = true;
                }
                txtAddToLibrary.setText(getString(R.string.show));
                txtGlance.setVisibility(View.GONE);
                showToast(R.string.added_to_library);
                MetrixGeneralData.newInstance().sendEventForMetrix("etips", "lzeih", requireContext());
                if (shouldDownloadAfterAdd) {
                    // Cleared before navigating so a later 200, for example from the add button,
                    // doesn't open the reader again.
                    shouldDownloadAfterAdd = false;
                    // bookInfo is non-null here because the flag is only set in the download
                    // branch of onClick after a null check.
                    Document document = new Document(bookInfo.fullDetail.bookLibraryGradeFieldId, bookInfo.fullDetail.bookTitle);
                    document.documentType = 2;
                    // Same background color string as the other reader branches, turned into a
                    // color int by UiUtil.formatColor.
                    String documentBackgroundColor = "f1eff6";
                    int backgroundColor = UiUtil.formatColor(documentBackgroundColor);
                    ((MainActivity) requireActivity()).pushFullFragment(
                            PdfNewFragment.newInstance(document, bookInfo.fullDetail.bookTitle, backgroundColor,
                                    bookInfo.fullDetail.bookLibraryGradeFieldId, bookInfo.fullDetail.bookLibraryId, 0,
                                    bookInfo.fullDetail.iconUrl, 0), PdfNewFragment.class.getSimpleName());
                }
            }
        });

        singleBookViewModel.packageLiveData.observe(getViewLifecycleOwner(), aBoolean -> {
            // A null value goes straight to the package purchase dialog; any other value restarts
            // the progress state and asks the view model to check the package.
            if (aBoolean == null) {
                progressLayout.setStatus(1);
                goToPackage();
            } else {
                progressLayout.setStatus(0);
                singleBookViewModel.checkPackage();
            }
        });

        // The first fetch is issued only after every observer is attached.
        singleBookViewModel.getLibraryBookInfo(libraryBookId);

    }

    /**
     * Requires bookInfo with fullDetail and likeDislike present. It runs each time a new non-null
     * book info arrives and attaches the button listeners at its end.
     */
    @SuppressLint("SetTextI18n")
    private void fillViews() {
        likeDislike.initData(libraryBookId, bookInfo.likeDislike.likeCount, bookInfo.likeDislike.isUserLiked, bookInfo.likeDislike.isUserDisLiked);
        toolbarTitleTextView.setText(bookInfo.fullDetail.bookTitle);
        txtBookTitle.setText(bookInfo.fullDetail.bookTitle);
        txtBookSeries.setText(bookInfo.fullDetail.seriesTitle);

        if (bookInfo.authors != null && !bookInfo.authors.isEmpty()) {
            List<String> authors = new ArrayList<>();
            for (int i = 0; i < bookInfo.authors.size(); i++) {
                authors.add(bookInfo.authors.get(i).authorFullName);
            }
            // Names are joined with an Arabic comma and a space, so ["A", "B"] becomes "A، B";
            // when the list is null or empty, the author view keeps its inflated text.
            String authorsString = TextUtils.join("، ", authors);
            txtAuthor.setText(authorsString);
        }

        if (bookInfo.fullDetail.isOldSchoolSystem) {
            txtOldSystem.setVisibility(View.VISIBLE);
        } else {
            txtOldSystem.setVisibility(View.GONE);
        }

        // An empty or null edition hides the whole edition row, not just the value.
        if (!TextUtils.isEmpty(bookInfo.fullDetail.edition)) {
            txtEdition.setText(bookInfo.fullDetail.edition);
        } else {
            llEdition.setVisibility(View.GONE);
        }

        txtPagesCount.setText(getString(R.string.page_, bookInfo.fullDetail.pageCount));


        String volume = bookInfo.fullDetail.volumeOfFile;
        // Only the exact string "0" hides the size row; any other value, such as "12.5", is
        // formatted into the megabyte string.
        if (volume == null || !volume.equals("0")) {
            txtSize.setText(getString(R.string.x_mega_byte, bookInfo.fullDetail.volumeOfFile));
        } else {
            llSize.setVisibility(View.GONE);
        }

        // On Android N and above HtmlCompat is used with legacy mode; older versions fall back to
        // the single-argument Html.fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtAbstract.setText(HtmlCompat.fromHtml(bookInfo.fullDetail.fullDescription, HtmlCompat.FROM_HTML_MODE_LEGACY));
        } else {
            txtAbstract.setText(Html.fromHtml(bookInfo.fullDetail.fullDescription));
        }

        // Picasso rounds the cover corners with a 20dp radius converted to pixels, then fits and
        // center-crops it to the ImageView bounds.
        Picasso.get().load(bookInfo.fullDetail.iconUrl).transform(new RoundedCornersTransform(UiUtil.getPx(20.0f), 0)).fit().centerCrop().into(imgBook);

        DisplayMetrics dm = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Each side in inches is its pixel count divided by that axis' dpi, and the diagonal
        // follows from Pythagoras; for example 1200x1920 px at 240 dpi gives 5 and 8 inches and a
        // diagonal of about 9.43.
        double wi = (double) width / (double) dm.xdpi;
        double hi = (double) height / (double) dm.ydpi;
        double screenSize = Math.sqrt(Math.pow(wi, 2) + Math.pow(hi, 2));

        // larger cover on tablets (diagonal of 7 inches or more)
        if (screenSize >= 7) {
            ViewGroup.LayoutParams params = imgBook.getLayoutParams();
            // The cover takes a fixed fraction of the screen width and keeps a 1.435 height ratio;
            // a 1080 px wide screen gives 308.57, truncated to 308 px wide, and 442.8, truncated
            // to 442 px high.
            double imageWidth = width / 3.5;
            params.width = (int) imageWidth;
            params.height = (int) (imageWidth * 1.435);
            imgBook.setLayoutParams(params);
        }
        // Null or empty tags hide the tag list entirely.
        if (bookInfo.tags != null && !bookInfo.tags.isEmpty()) {
            initTagRV(bookInfo.tags);
        } else {
            rvTags.setVisibility(View.GONE);
        }

        // Rounded backgrounds for the content card and the two action buttons, each with its own
        // color resource.
        new Shadow()
                .setCornerRadius(20)
                .setBackgroundColor(getContext(), R.color.white)
                .setAsBackgroundOf(llContent);

        new Shadow()
                .setCornerRadius(30)
                .setBackgroundColor(getContext(), R.color.Razzmatazz)
                .setAsBackgroundOf(txtAddToLibrary);

        new Shadow()
                .setCornerRadius(30)
                .setBackgroundColor(getContext(), R.color.wild_blue_yonder)
                .setAsBackgroundOf(txtGlance);

        // An owned book gets the show label and loses the preview button. Otherwise the add label
        // appears, or the add-to-list label when opened from the multi-select page.
        if (bookInfo.hasBookBefore) {
            txtAddToLibrary.setText(R.string.show);
            txtGlance.setVisibility(View.GONE);
        } else {
            txtAddToLibrary.setText(R.string.add_to_library);
            if (callFromMultiselectPage) {
                txtAddToLibrary.setText(getString(R.string.add_to_list));
            }
            txtGlance.setVisibility(View.VISIBLE);
        }

        isBookDownloaded();

        // Listeners are attached only once data is filled, so these buttons do nothing before the
        // first book info arrives.
        txtAddToLibrary.setOnClickListener(this);
        txtDownload.setOnClickListener(this);
        txtGlance.setOnClickListener(this);

    }

    /**
     * Skipped when the activity is gone or finishing, so the dialog is never shown on an activity
     * that is shutting down.
     */
    private void goToPackage() {
        AlertDialog bottomSheetDialogFragment = new BuyPackageDialogFragment();
        if (getActivity() != null && !getActivity().isFinishing())
            bottomSheetDialogFragment.show(requireActivity().getSupportFragmentManager(), BuyPackageDialogFragment.class.getSimpleName());
    }

    private void checkException(LibraryStateInfo libraryStateInfo) {
        // The remaining quota is limitCount minus userBookCount: 10 and 9 leave 1 and the book is
        // added, while 10 and 10 leave 0 and the upgrade dialog is shown.
        if (libraryStateInfo.limitCount - libraryStateInfo.userBookCount > 0) {
            addBookToLibrary();

        } else {
            showUpgradePackageDialog(libraryStateInfo);
        }
    }

    /**
     * The outcome comes back through resultCodeLiveData, where 200 marks the book as owned.
     */
    private void addBookToLibrary() {
        singleBookViewModel.addToLibrary(bookInfo.fullDetail.bookLibraryGradeFieldId);
        progressLayout.setStatus(0);
    }

    private void showUpgradePackageDialog(LibraryStateInfo libraryStateInfo) {
        // The package title is formatted into the message, then size, grey color and font spans
        // are each applied over the full text length.
        String message = String.format(getString(R.string.number_of_subscription_books_is_over_discription), libraryStateInfo.packageTypeTitle);
        final SpannableString  spannableStringMessage = new SpannableString(message);
        spannableStringMessage.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.book_shelf_empty_text_2)), 0, message.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringMessage.setSpan(new ForegroundColorSpan(Color.parseColor("#ff727272")), 0, message.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringMessage.setSpan(
                new CustomTypefaceSpan("", ResourcesCompat.getFont(requireContext(), R.font.iran_sans_dn_regular)),
                0,
                message.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
        );
        new AlertDialog()
                .setIcon(R.drawable.ic_warning)
                .setTitle(getString(R.string.books_are_finished))
                .setMessage(spannableStringMessage)
                .setOnActionListener((action, value) -> {
                    // Only action 1 leads on to the package purchase dialog; the listener returns
                    // true for every action.
                    if (action == 1) {
                        goToPackage();
                    }
                    return true;
                })
                .show(requireActivity().getSupportFragmentManager());
    }


    /**
     * Lays the tags out in a grid of at most four columns.
     */
    private void initTagRV(List<LibraryBookTag> libraryBookTags) {
        rvTags.setVisibility(View.VISIBLE);
        // The adapter is stored in a field before the span lookup is set because the lookup reads
        // its item count.
        layoutManager = new GridLayoutManager(getContext(), 4);
        rvTags.setLayoutManager(layoutManager);
        adapter = new BookTagsRecyclerAdapter(getContext(), libraryBookTags);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The column count is set to the item count for one to three tags and to four
                // otherwise, and each tag spans one column; so 2 tags share a two-column row,
                // while 6 tags fill a row of 4 and then a row of 2.
                switch (adapter.getItemCount()) {
                    case 1:
                        layoutManager.setSpanCount(1);
                        return 1;
                    case 2:
                        layoutManager.setSpanCount(2);
                        return 1;
                    case 3:
                        layoutManager.setSpanCount(3);
                        return 1;
                    default:
                        layoutManager.setSpanCount(4);
                        return 1;
                }
            }
        });

        rvTags.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view; each case below matches one of the listeners
        // set in initViews and fillViews.
        switch (v.getId()) {
            case ir.gajino.myket.R.id.close_image_view:
                requireActivity().onBackPressed();
                return;

            case R.id.txt_download:
                if (bookInfo != null) {
                    // If the book is not owned, the add request is sent first and the reader is
                    // opened from the 200 result through shouldDownloadAfterAdd; an owned book is
                    // pushed straight into the PDF reader.
                    if (!bookInfo.hasBookBefore) {
                        progressLayout.setStatus(0);
                        shouldDownloadAfterAdd = true;
                        singleBookViewModel.addToLibrary(bookInfo.fullDetail.bookLibraryGradeFieldId);
                    } else {
                        Document document = new Document(bookInfo.fullDetail.bookLibraryGradeFieldId, bookInfo.fullDetail.bookTitle);
                        document.documentType = 2;
                        String documentBackgroundColor = "f1eff6";
                        int backgroundColor = UiUtil.formatColor(documentBackgroundColor);
                        ((MainActivity) requireActivity()).pushFullFragment(PdfNewFragment.newInstance(document, bookInfo.fullDetail.bookTitle, backgroundColor,
                                bookInfo.fullDetail.bookLibraryGradeFieldId, bookInfo.fullDetail.bookLibraryId, 0,
                                bookInfo.fullDetail.iconUrl, 0), PdfNewFragment.class.getSimpleName());
                    }
                }
                break;

            case R.id.txt_add_to_library:
                if (bookInfo != null) {
                    // An owned book opens directly, while one not yet owned triggers an add
                    // request whose result is handled in the result-code observer.
                    if (bookInfo.hasBookBefore) {
                        Document document = new Document(bookInfo.fullDetail.bookLibraryGradeFieldId, bookInfo.fullDetail.bookTitle);
                        document.documentType = 2;
                        String documentBackgroundColor = "f1eff6";
                        int backgroundColor = UiUtil.formatColor(documentBackgroundColor);
                        MetrixGeneralData.newInstance().sendEventForMetrix("ulerh", "pvgmz", requireContext());
                        // Interactive books open their chapter list. Other books open the full PDF
                        // reader when the local file exists and the chunked reader otherwise.
                        if (bookInfo.fullDetail.isInteractive) {
                            ((MainActivity) requireActivity()).showFullFragment(BookChapterFragment.newInstance(bookInfo.fullDetail.bookLibraryGradeFieldId, bookInfo.fullDetail.bookLibraryId,
                                    bookInfo.fullDetail.bookTitle, bookInfo.fullDetail.iconUrl), BookChapterFragment.class.getSimpleName());
                        } else {
                            if (isBookDownloaded())
                                ((MainActivity) requireActivity()).showFullFragment(PdfNewFragment.newInstance(document, bookInfo.fullDetail.bookTitle, backgroundColor,
                                        bookInfo.fullDetail.bookLibraryGradeFieldId, bookInfo.fullDetail.bookLibraryId, 0,
                                        bookInfo.fullDetail.iconUrl, 0), PdfNewFragment.class.getSimpleName());
                            else
                                ((MainActivity) requireActivity()).showFullFragment(ChunkBooksPdfFragment.newInstance(document, bookInfo.fullDetail.bookTitle, backgroundColor,
                                        1, 0, bookInfo.fullDetail.iconUrl, bookInfo.fullDetail.bookLibraryGradeFieldId, bookInfo.fullDetail.bookLibraryId),
                                        ChunkBooksPdfFragment.class.getSimpleName());
                        }
                    } else {
                        progressLayout.setStatus(0);
                        singleBookViewModel.addToLibrary(bookInfo.fullDetail.bookLibraryGradeFieldId);
                    }
                }
                break;
            case R.id.txt_glance:
                // The preview uses the book's preview file URL and a summary title built from the
                // book title, while keeping the same ids and cover as the full reader.
                Document document = new Document(bookInfo.fullDetail.bookLibraryGradeFieldId, bookInfo.fullDetail.bookTitle, bookInfo.fullDetail.filePreviewUrl);
                String documentBackgroundColor = "f1eff6";
                int backgroundColor = UiUtil.formatColor(documentBackgroundColor);

                ((MainActivity) requireActivity()).showFullFragment(PdfNewFragment.newInstance(document, getString(R.string.summery_, bookInfo.fullDetail.bookTitle),
                        backgroundColor, bookInfo.fullDetail.bookLibraryGradeFieldId, bookInfo.fullDetail.bookLibraryId, 0,
                        bookInfo.fullDetail.iconUrl, 0), PdfNewFragment.class.getSimpleName());
                break;

            case R.id.img_book:
                // Opens the cover full screen only when book info is loaded and its icon URL is
                // not empty.
                if (bookInfo != null && !TextUtils.isEmpty(bookInfo.fullDetail.iconUrl)) {
                    ((MainActivity) requireActivity()).showFullFragment(ImageViewerFragment.newInstance(bookInfo.fullDetail.iconUrl), ImageViewerFragment.class.getSimpleName());
                }
                break;
        }
    }


    /**
     * Checks for the book's PDF in the app's internal files directory. An id of 57 looks for
     * store_57.pdf, and only an id of 0 uses the bare name 0.pdf.
     */
    private boolean isBookDownloaded() {
        String fileNameWithoutExtention = bookInfo.fullDetail.bookLibraryGradeFieldId == 0 ? "" + bookInfo.fullDetail.bookLibraryGradeFieldId : "store_" + bookInfo.fullDetail.bookLibraryGradeFieldId;
        String trueFDirectory = App.getInstance().getBaseContext().getFilesDir().getAbsolutePath();
        String trueFFileName = fileNameWithoutExtention + ".pdf";
        File file = new File(trueFDirectory, trueFFileName);
        return file.exists();
    }
}
