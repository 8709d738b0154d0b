/*
 * Shows a book's journey as one flat list built by JourneyViewModel and handles taps on its rows.
 * The book comes from the arguments in onCreate or, when there is none, from the desk-book request
 * in load; both paths end in viewModel.loadJourneySubjects, whose result arrives on itemsLiveData
 * and rebuilds the adapter. A tap records an attainment, then either pushes a video or quiz screen
 * at once or asks the view model for documents. In the document case a PDF opens when
 * documentsEvent fires, and pendingDocumentItem links the reply to the tapped step. The view model
 * keeps the book, chapter id and items across re-creation.
 */
package ir.talneto.gajino.ui.journey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.MainActivity;
import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.Book;
import ir.talneto.gajino.model.data.dto.DeskBookModel;
import ir.talneto.gajino.model.data.dto.Document;
import ir.talneto.gajino.model.data.dto.GetDocumentResponseModel;
import ir.talneto.gajino.model.data.dto.JourneyChapter;
import ir.talneto.gajino.model.data.dto.JourneyItem;
import ir.talneto.gajino.model.data.dto.JourneySubject;
import ir.talneto.gajino.model.data.dto.UserAttainmentTypeEnum;
import ir.talneto.gajino.model.data.dto.VideoItem;
import ir.talneto.gajino.model.remote.api.UserEducationService;
import ir.talneto.gajino.model.remote.api.WebResponse;
import ir.talneto.gajino.model.remote.api.WebResponseCallback;
import ir.talneto.gajino.ui.pdf.PdfNewFragment;
import ir.talneto.gajino.ui.quiz.QuizFragment;
import ir.talneto.gajino.ui.video.VideoFragment;
import ir.talneto.gajino.util.CommonUtils;
import ir.talneto.gajino.util.UiUtil;

/**
 * A book's learning journey: per chapter, its subjects with their video, textbook, exercise and
 * two-option quiz steps, then the chapter exam. Opening a step records it as an attainment; the
 * attainments are sent when the screen is paused. Without a book (opened from a link) the desk
 * book the curriculum selects first (by title) is shown.
 */
public class JourneyFragment extends Fragment {

    /**
     * Bundle keys: newInstance writes these five and onCreate reads the same five.
     */
    private static final String ARG_BOOK_ID = "book_id";
    private static final String ARG_BOOK_TITLE = "book_title";
    private static final String ARG_BOOK_COLOR = "book_color";
    private static final String ARG_BOOK_IMAGE = "book_image";
    private static final String ARG_CHAPTER_ID = "chapter_id";

    private JourneyViewModel viewModel;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView errorTextView;
    private TextView titleTextView;
    /**
     * This is the same list instance the adapter holds; onItemClicked indexes it with the
     * adapter's positions.
     */
    private List<JourneyItem> items = new ArrayList<>();
    /** The step whose documents were asked for, opened when they arrive. */
    private JourneyItem pendingDocumentItem;

    /**
     * Only the id, title, colour code and image URL of book are stored; onCreate rebuilds a Book
     * from just those four fields.
     */
    public static JourneyFragment newInstance(Book book, long chapterId) {
        JourneyFragment fragment = new JourneyFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_BOOK_ID, book.id);
        bundle.putString(ARG_BOOK_TITLE, book.title);
        bundle.putString(ARG_BOOK_COLOR, book.colorCode);
        bundle.putString(ARG_BOOK_IMAGE, book.imageUrl);
        bundle.putLong(ARG_CHAPTER_ID, chapterId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(JourneyViewModel.class);
        Bundle args = getArguments();
        // If viewModel.book is already set, this is a re-created fragment, so the arguments are
        // not read again and a book picked by load is kept. Without ARG_BOOK_ID the book stays
        // null and load fetches desk books instead.
        if (viewModel.book == null && args != null && args.containsKey(ARG_BOOK_ID)) {
            Book book = new Book();
            book.id = args.getLong(ARG_BOOK_ID);
            book.title = args.getString(ARG_BOOK_TITLE);
            book.colorCode = args.getString(ARG_BOOK_COLOR);
            book.imageUrl = args.getString(ARG_BOOK_IMAGE);
            viewModel.book = book;
            // A positive chapterId makes the first item list scroll to viewModel.currentItemIndex.
            viewModel.chapterId = args.getLong(ARG_CHAPTER_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_journey, container, false);
        titleTextView = view.findViewById(R.id.tool_bar_title_text_view);
        recyclerView = view.findViewById(R.id.journey_recycler_view);
        progressBar = view.findViewById(R.id.journey_progress_bar);
        errorTextView = view.findViewById(R.id.journey_error_text_view);
        view.findViewById(R.id.img_close).setOnClickListener(v -> requireActivity().onBackPressed());
        // Tapping the error text retries the whole load.
        errorTextView.setOnClickListener(v -> load());
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CommonUtils.setCurrentAnalyticsScreen("Journey", JourneyFragment.class);

        // A null list marks a failed load, and every non-null list builds a fresh adapter.
        viewModel.itemsLiveData.observe(getViewLifecycleOwner(), journeyItems -> {
            progressBar.setVisibility(View.GONE);
            if (journeyItems == null) {
                errorTextView.setVisibility(View.VISIBLE);
                return;
            }
            errorTextView.setVisibility(View.GONE);
            items = journeyItems;
            recyclerView.setAdapter(new JourneyAdapter(items, bookColor(), this::onItemClicked));
            // The scroll happens only once per opened chapter: chapterId is cleared after the
            // first list, so later lists do not scroll again.
            if (viewModel.chapterId > 0) {
                ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .scrollToPositionWithOffset(viewModel.currentItemIndex, 0);
                viewModel.chapterId = 0;
            }
        });
        viewModel.documentsEvent.observe(getViewLifecycleOwner(), this::openDocuments);

        // Only fetches when no list is held yet. After re-creation, the view model's last list is
        // delivered again to the observer above. If that value was null after an error, the screen
        // loads again.
        if (viewModel.itemsLiveData.getValue() == null)
            load();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sends the attainments recorded by taps each time this screen is paused.
        viewModel.sendUserAttainment();
    }

    /** Loads the journey again, e.g. after a chapter quiz changed the user's progress. */
    public void reload() {
        // With no book yet, only the flag is set and nothing is fetched here.
        viewModel.reload = true;
        if (viewModel.book != null)
            viewModel.loadJourneySubjects();
    }

    private void load() {
        progressBar.setVisibility(View.VISIBLE);
        errorTextView.setVisibility(View.GONE);
        if (viewModel.book != null) {
            titleTextView.setText(viewModel.book.title);
            viewModel.loadJourneySubjects();
            return;
        }
        // Reached only with no book from the arguments: the user's desk books are fetched and one
        // of them is chosen.
        UserEducationService.getInstance().getWebService().getDeskBooksWithChapters(1)
                .enqueue(new WebResponseCallback<List<DeskBookModel>>(requireContext().getApplicationContext()) {
                    @Override
                    public void onResponse(WebResponse<List<DeskBookModel>> response) {
                        // A missing or empty list shows the error state, the same as a failure.
                        if (response.result == null || response.result.isEmpty()) {
                            viewModel.itemsLiveData.setValue(null);
                            return;
                        }
                        // Picks the smallest title in natural String order, with nulls first.
                        // Example: titles "b", null and "A" pick the book whose title is null, and
                        // without it "A", because uppercase sorts before lowercase.
                        DeskBookModel desk = Collections.min(response.result, Comparator.comparing(b -> b.title, Comparator.nullsFirst(Comparator.<String>naturalOrder())));
                        viewModel.book = new Book();
                        viewModel.book.id = desk.bookId;
                        viewModel.book.title = desk.title;
                        viewModel.book.colorCode = desk.colorCode;
                        viewModel.book.imageUrl = desk.imageUrl;
                        if (titleTextView != null)
                            titleTextView.setText(viewModel.book.title);
                        viewModel.loadJourneySubjects();
                    }

                    @Override
                    public void onFailure() {
                        viewModel.itemsLiveData.setValue(null);
                    }
                });
    }

    /**
     * If formatColor throws IllegalArgumentException for the book's colour code, this returns
     * whatever formatColor gives for null.
     */
    private int bookColor() {
        try {
            return UiUtil.formatColor(viewModel.book.colorCode);
        } catch (IllegalArgumentException e) {
            return UiUtil.formatColor(null);
        }
    }

    private void onItemClicked(int position) {
        JourneyItem item = items.get(position);
        // Rows exist only after loadJourneySubjects ran, which happens only once viewModel.book is
        // set.
        long bookId = viewModel.book.id;
        // Finds the chapter from the row position; video steps use the chapter id stored in the
        // video instead.
        long chapterId = chapterIdAt(position);
        MainActivity activity = (MainActivity) requireActivity();
        switch (item.type) {
            case 4: {
                VideoItem video = (VideoItem) item.data;
                viewModel.addUserAttainment(bookId, video.chapterId, video.sectionId, video.id, UserAttainmentTypeEnum.Video);
                activity.pushFullFragment(VideoFragment.newInstance(item.title, video, bookColor()), VideoFragment.class.getSimpleName());
                break;
            }
            case 3:
            case 1: {
                Document document = (Document) item.data;
                viewModel.addUserAttainment(bookId, chapterId, document.sectionId, document.id,
                        item.type == 3 ? UserAttainmentTypeEnum.BookPDF : UserAttainmentTypeEnum.ExercisePDF);
                // Remembered before the request so openDocuments knows which step the reply
                // belongs to. A second tap before the reply replaces it, so the first reply to
                // arrive opens the step tapped last, and later replies find nothing pending.
                pendingDocumentItem = item;
                progressBar.setVisibility(View.VISIBLE);
                viewModel.getDocuments((int) document.sectionId, document.documentType);
                break;
            }
            case 2: {
                JourneySubject subject = (JourneySubject) item.data;
                // A quiz step records the subject id as both the section id and the item id.
                viewModel.addUserAttainment(bookId, chapterId, subject.id, subject.id, UserAttainmentTypeEnum.Question);
                activity.pushFullFragment(QuizFragment.newMiniQuizInstance(subject.id, subject.title, bookColor()), QuizFragment.class.getSimpleName());
                break;
            }
            case 5: {
                JourneyChapter chapter = (JourneyChapter) item.data;
                // The chapter exam opens without recording an attainment.
                activity.pushFullFragment(QuizFragment.newQuizInstance(chapter.chapterId, chapter.chapterTitle), QuizFragment.class.getSimpleName());
                break;
            }
            // Headers (type 0) and unknown types do nothing.
            default:
                break;
        }
    }

    /** Opens the first document of the requested step, or the step's own document. */
    private void openDocuments(ArrayList<GetDocumentResponseModel> documents) {
        progressBar.setVisibility(View.GONE);
        JourneyItem item = pendingDocumentItem;
        // Cleared before use, so a repeated event, such as LiveData delivering its last value to a
        // new view, opens nothing.
        pendingDocumentItem = null;
        if (item == null)
            return;
        Document document = (Document) item.data;
        // By default the step's own document is used, starting at its fromPage, or 0 when that is
        // null.
        int fromPage = document.fromPage == null ? 0 : document.fromPage;
        // A non-empty reply replaces the document with its first entry, keeping the step's
        // document type and section id; any other entries are ignored.
        if (documents != null && !documents.isEmpty()) {
            GetDocumentResponseModel first = documents.get(0);
            Document fetched = new Document(first.getId(), first.getName(), first.getUrl());
            fetched.documentType = document.documentType;
            fetched.sectionId = document.sectionId;
            fetched.fromPage = first.getFromPage();
            document = fetched;
            // The fetched entry's start page overrides the step's own fromPage.
            fromPage = first.getFromPage();
        }
        // The step's description, when present, titles the PDF screen; otherwise its title does.
        String title = item.description == null ? item.title : item.description;
        PdfNewFragment fragment = PdfNewFragment.Companion.newInstance(document, title, bookColor(), 0, 0, 0, null, 0, fromPage);
        ((MainActivity) requireActivity()).pushFullFragment(fragment, PdfNewFragment.class.getSimpleName());
    }

    /** The chapter a list position belongs to, from the per-chapter item counts. */
    private long chapterIdAt(int position) {
        // Without chapters or item counts, every position maps to 0.
        if (viewModel.chapters == null || viewModel.chapterItemCounts == null)
            return 0;
        // Running end index. Example: counts 3 and 5 for chapters A and B map positions 0-2 to A
        // and 3-7 to B, and position 8 or more gives 0.
        int end = 0;
        // The loop stops at the shorter of the two lists, so any extra counts or chapters are
        // ignored.
        for (int i = 0; i < viewModel.chapterItemCounts.size() && i < viewModel.chapters.size(); i++) {
            end += viewModel.chapterItemCounts.get(i);
            if (position < end)
                return viewModel.chapters.get(i).chapterId;
        }
        return 0;
    }
}
