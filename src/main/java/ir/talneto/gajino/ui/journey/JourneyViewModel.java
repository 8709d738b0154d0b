/*
 * Turns the chapters fetched for a book into one flat list of journey rows for the screen, and
 * queues user attainment records to upload in batches. loadJourneySubjects fetches the chapters
 * and hands them to initData. initData writes, for each chapter, a header row per subject, one row
 * per supported node and a closing exam row, then posts the list to itemsLiveData. It also records
 * how many rows each chapter has and where the requested chapter starts. getDocuments delivers one
 * page of documents through a one-shot event, and sendUserAttainment uploads what
 * addUserAttainment has queued.
 */
package ir.talneto.gajino.ui.journey;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import ir.talneto.gajino.model.data.dto.Book;
import ir.talneto.gajino.model.data.dto.GetDocumentResponseModel;
import ir.talneto.gajino.model.data.dto.JourneyChapter;
import ir.talneto.gajino.model.data.dto.JourneyItem;
import ir.talneto.gajino.model.data.dto.JourneyNode;
import ir.talneto.gajino.model.data.dto.JourneySubject;
import ir.talneto.gajino.model.data.dto.UserAttainmentBody;
import ir.talneto.gajino.model.data.dto.UserAttainmentTypeEnum;
import ir.talneto.gajino.model.remote.api.UserEducationApi;
import ir.talneto.gajino.model.remote.api.UserEducationService;
import ir.talneto.gajino.model.remote.api.WebResponse;
import ir.talneto.gajino.model.remote.api.WebResponseCallback;
import ir.talneto.gajino.util.DateConverter;
import ir.talneto.gajino.util.livedata.SingleLiveEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class JourneyViewModel extends AndroidViewModel {

    /**
     * Chapter whose first header row should be located; any value of 0 or less means no chapter
     * was requested.
     */
    public long chapterId;

    /**
     * Must be set before loadJourneySubjects, which reads book.id, and before initData, which
     * copies its id and title onto video nodes.
     */
    public Book book;
    public boolean reload;
    /**
     * Null until a load succeeds; a null result from the server is stored as an empty list.
     */
    List<JourneyChapter> chapters;

    /**
     * number of journey items in each chapter
     */
    List<Integer> chapterItemCounts;
    /**
     * Index into the posted list of the requested chapter's first header row; initData only sets
     * it on a match and never resets it, so it keeps its old value otherwise.
     */
    int currentItemIndex = 0;
    /**
     * Position of the requested chapter within chapters, set together with currentItemIndex.
     */
    int currentChapterIndex;

    /**
     * A posted null means the request failed or no chapters were available; an empty list means
     * the server returned no chapters.
     */
    MutableLiveData<List<JourneyItem>> itemsLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> hasPackageLiveData = new MutableLiveData<>();
    /**
     * Each posted value is delivered once; null signals a failed request.
     */
    SingleLiveEvent<ArrayList<GetDocumentResponseModel>> documentsEvent = new SingleLiveEvent<>();

    /**
     * Attainments waiting to be uploaded, created on the first add.
     */
    private List<UserAttainmentBody> userAttainments;
    /**
     * Stops a second chapter request from starting while one is in flight; both callbacks clear
     * it.
     */
    private boolean isLoading;

    public JourneyViewModel(@NonNull Application application) {
        super(application);
    }

    private void initData() {
        if (chapters == null) {
            itemsLiveData.postValue(null);
            return;
        }

        // UTC keeps the local offset out of the formatted duration, so a node lasting 125 seconds
        // shows as "02:05".
        SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        List<JourneyItem> items = new ArrayList<>();
        List<Integer> chapterItemCounts = new ArrayList<>();

        // Index of the chapter being flattened, used for currentChapterIndex.
        int chapterPosition = 0;
        for (JourneyChapter chapter : chapters) {
            // start of chapter and subjects
            int sectionPosition = 0;
            // Only the first subject header of each chapter gets firstSectionItem, and only that
            // row can become the jump target.
            boolean isFirstSection = true;
            for (JourneySubject subject : chapter.subjects) {
                JourneyItem section = new JourneyItem(0, subject.title);
                section.firstSectionItem = isFirstSection;
                items.add(section);
                sectionPosition++;

                // remember the position of the requested chapter
                if (isFirstSection && chapterId > 0 && chapter.chapterId == chapterId) {
                    // The header was just added, so it is the last row; if the first chapter
                    // produced 5 rows, the second chapter's header is at index 5.
                    currentChapterIndex = chapterPosition;
                    currentItemIndex = items.size() - 1;
                }
                isFirstSection = false;

                for (JourneyNode node : subject.nodes) {
                    String title;
                    String description;
                    int itemType;
                    Object data;
                    // Only node types 0 to 3 produce a row, and only the first entry of each
                    // node's array is used.
                    switch (node.type) {
                        case 0:
                            String format = "mm:ss";
                            // Durations are in seconds, and an hour or more adds an hour field, so
                            // 3725 formats as "01:02:05".
                            if (node.videos[0].duration >= 3600)
                                format = "HH:mm:ss";
                            dateFormat.applyPattern(format);
                            // Date takes milliseconds, so the duration is multiplied by 1000
                            // before formatting.
                            description = "استاد " + node.videos[0].masterName + "\n" +
                                    dateFormat.format(new Date(node.videos[0].duration * 1000));
                            // Copies chapter, book and subject ids onto the video so the row's
                            // data carries its context.
                            node.videos[0].chapterId = chapter.chapterId;
                            node.videos[0].bookId = book.id;
                            node.videos[0].bookTitle = book.title;
                            node.videos[0].sectionId = subject.id;
                            itemType = 4;
                            title = "آموزش";
                            data = node.videos[0];
                            break;
                        case 1:
                            description = subject.title;
                            node.books[0].documentType = node.type;
                            node.books[0].sectionId = subject.id;
                            itemType = 3;
                            title = "کتاب درسی (رایگان)";
                            data = node.books[0];
                            break;
                        case 2:
                            description = subject.title;
                            node.exercises[0].documentType = node.type;
                            node.exercises[0].sectionId = subject.id;
                            itemType = 1;
                            title = "حل تمرین کتاب درسی";
                            data = node.exercises[0];
                            break;
                        case 3:
                            description = subject.title;
                            // A fresh subject carrying only id, title and sectionId, without the
                            // subject's nodes.
                            JourneySubject subjectData = new JourneySubject();
                            subjectData.id = subject.id;
                            subjectData.title = subject.title;
                            subjectData.sectionId = subject.sectionId;
                            itemType = 2;
                            title = "آموزش دوگزینه\u200cای";
                            data = subjectData;
                            break;
                        default:
                            // Unknown node types add no row and do not count toward the chapter
                            // total.
                            continue;
                    }

                    JourneyItem item = new JourneyItem(itemType, title);
                    item.description = description;
                    item.data = data;
                    items.add(item);
                    sectionPosition++;
                }
            }

            // start of chapter exam
            JourneyItem examItem = new JourneyItem(5, "آزمون فصل");

            // The exam row gets a copy holding only the chapter's id, title and score, not its
            // subjects.
            JourneyChapter chapterData = new JourneyChapter();
            chapterData.chapterId = chapter.chapterId;
            chapterData.chapterTitle = chapter.chapterTitle;
            chapterData.chapterScore = chapter.chapterScore;

            examItem.data = chapterData;
            examItem.description = chapter.chapterTitle;
            items.add(examItem);
            sectionPosition++;

            // Counts header, node and exam rows; two subjects with three supported nodes each give
            // 2 + 6 + 1 = 9.
            chapterItemCounts.add(sectionPosition);
            chapterPosition++;
        }

        // Set before posting so the counts match the list observers receive.
        this.chapterItemCounts = chapterItemCounts;
        // postValue can be called from the network callback thread, unlike setValue.
        itemsLiveData.postValue(items);
    }

    /**
     * Stamps each record with the current date and stores the enum's numeric value; nothing is
     * sent until sendUserAttainment runs.
     */
    public void addUserAttainment(long bookId, long chapId, long sectionId,
                                  long subjectId, UserAttainmentTypeEnum typeEnum) {
        if (userAttainments == null)
            userAttainments = new ArrayList<>();

        userAttainments.add(new UserAttainmentBody(bookId, chapId, sectionId, subjectId, typeEnum.getValue(), DateConverter.getCurrentDate()));
    }

    /**
     * Requests one page starting at touchIndex, always with a first argument of 1.
     */
    public void getDocuments(int touchIndex, int pageSize) {
        UserEducationService service = UserEducationService.getInstance();
        UserEducationApi api = (UserEducationApi) service.getWebService();
        api.getDocument(1, touchIndex, pageSize).enqueue(new WebResponseCallback<ArrayList<GetDocumentResponseModel>>(getApplication()) {
            @Override
            public void onResponse(WebResponse<ArrayList<GetDocumentResponseModel>> response) {
                if (response.result != null && !response.result.isEmpty())
                    Log.i("LOG", "page response is: " + response.result.get(0).getFromPage());
                // Posted even when the result is null or empty, so observers must handle both
                // cases.
                documentsEvent.postValue(response.result);
            }

            @Override
            public void onFailure() {
                documentsEvent.postValue(null);
            }
        });
    }

    void loadJourneySubjects() {
        if (isLoading)
            return;
        isLoading = true;

        UserEducationService service = UserEducationService.getInstance();
        UserEducationApi api = (UserEducationApi) service.getWebService();
        api.getJourneySubjects(1, book.id).enqueue(new WebResponseCallback<List<JourneyChapter>>(getApplication()) {

            @Override
            public void onResponse(WebResponse<List<JourneyChapter>> response) {
                // Replacing null with an empty list makes initData post an empty list, which tells
                // an empty answer apart from the null a failure posts.
                if (response.result == null)
                    response.result = new ArrayList<>();
                chapters = response.result;
                initData();
                isLoading = false;
            }

            @Override
            public void onFailure() {
                itemsLiveData.postValue(null);
                isLoading = false;
            }
        });
    }

    /**
     * Does nothing when no attainments are queued.
     */
    public void sendUserAttainment() {
        if (userAttainments == null || userAttainments.isEmpty())
            return;

        UserEducationService service = UserEducationService.getInstance();
        UserEducationApi api = (UserEducationApi) service.getWebService();

        // A snapshot, so entries added while the request is in flight are not in this upload and
        // stay queued.
        final List<UserAttainmentBody> sent = new ArrayList<>(userAttainments);
        api.addUserAttainments(sent)
                .enqueue(new WebResponseCallback<Boolean>(getApplication()) {
                    @Override
                    public void onResponse(WebResponse<Boolean> response) {
                        // The sent entries are only dropped when the server reports success.
                        // Otherwise they are kept and sent again on the next call, together with
                        // any entries added since.
                        if (response != null && Boolean.TRUE.equals(response.result)) {
                            userAttainments.removeAll(sent);
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                });
    }
}
