/*
 * Backs the book store screen. It pages through library books from the education service and
 * publishes them through LiveData, along with loading flags, package ownership, free-item counts
 * and add-to-library results. getBookList and getFilteredBookList restart at page 1 and replace
 * bookList. getMoreBookList and getMoreFilteredBookList append the next page until
 * isBookListLastPage turns true. All four share currentPageNumber, so a load-more call continues
 * from whichever restart ran last, and every list update posts the same bookList object, changed
 * in place.
 */
package ir.talneto.gajino.ui.bookstore;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import ir.talneto.gajino.model.data.dto.BookLibraryList;
import ir.talneto.gajino.model.data.dto.LibraryBook;
import ir.talneto.gajino.model.data.dto.LibraryBookSelectedItem;
import ir.talneto.gajino.model.data.dto.PaginatedBookLibraryRequestModel;
import ir.talneto.gajino.model.data.dto.SearchBookFilter;
import ir.talneto.gajino.model.data.dto.UserFreemuimCount;
import ir.talneto.gajino.model.remote.api.GeneralApi;
import ir.talneto.gajino.model.remote.api.GeneralService;
import ir.talneto.gajino.model.remote.api.PackageApi;
import ir.talneto.gajino.model.remote.api.PackageService;
import ir.talneto.gajino.model.remote.api.UserEducationApi;
import ir.talneto.gajino.model.remote.api.UserEducationService;
import ir.talneto.gajino.model.remote.api.WebResponse;
import ir.talneto.gajino.model.remote.api.WebResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BookStoreViewModel extends AndroidViewModel {

    /**
     * The last page requested. It is 0 until the first restart, then counts up from 1. A failed
     * request winds it back, so the next call asks for the same page again.
     */
    private int currentPageNumber;
    /**
     * Rows per request, written into every request model and filter.
     */
    private int PAGE_SIZE = 20;
    /**
     * Set by checkIsLastPage after each successful response and cleared by each restart. While it
     * is true, both load-more methods do nothing.
     */
    public boolean isBookListLastPage = false;

    /**
     * The one list that all requests fill. Restarts clear it, load-more calls append to it, and it
     * is posted as is rather than as a copy.
     */
    public List<LibraryBook> bookList;

    public MutableLiveData<List<LibraryBook>> bookListMutableLiveData;
    public MutableLiveData<Boolean> isMainLoadingLiveData;

    /**
     * Carries integer result codes from addBooksInLibraryForUser: 200 on success, 400 when the
     * failure comes with no status, otherwise the status received.
     */
    public MutableLiveData<Integer> booleanMutableLiveData;

    public MutableLiveData<Boolean> isFetchMoreLoadingLiveData;

    public MutableLiveData<Boolean> hasPackageLiveData;
    public MutableLiveData<List<UserFreemuimCount>> userFreemuimCountLiveData;


    public BookStoreViewModel(@NonNull Application application) {
        super(application);

        currentPageNumber = 0;
        bookList = new ArrayList<>();
        bookListMutableLiveData = new MutableLiveData<>();
        booleanMutableLiveData = new MutableLiveData<>();
        isMainLoadingLiveData = new MutableLiveData<>(false);
        isFetchMoreLoadingLiveData = new MutableLiveData<>(false);
        hasPackageLiveData = new MutableLiveData<>();
        userFreemuimCountLiveData = new MutableLiveData<>();

    }

    /**
     * Compares the rows held with the server's total. With a total of 45 and 20 rows a page, page
     * 2 leaves 40 rows (not last) and page 3 leaves 45 (last). A null model compares against 0,
     * which any size meets, so paging stops.
     */
    private void checkIsLastPage(BookLibraryList model) {
        isBookListLastPage = bookList.size() >= (model != null ? model.getTotalCount() : 0);
    }

    /**
     * Sends the chosen book ids to be added to the user's library and reports the outcome only
     * through booleanMutableLiveData.
     */
    public void addBooksInLibraryForUser(LibraryBookSelectedItem bookLibraryIds) {

        UserEducationApi userEducationService = UserEducationService.getInstance().getWebService();
        userEducationService.addBooksInLibraryForUser(1, bookLibraryIds).enqueue(new WebResponseCallback<Boolean>(getApplication()) {
            @Override
            public void onFailure() {
                booleanMutableLiveData.postValue(400);
            }

            @Override
            public void onResponse(WebResponse<Boolean> response) {
                booleanMutableLiveData.postValue(200);
            }

            @Override
            public void onFailure(int statusCode) {
                booleanMutableLiveData.postValue(statusCode);
            }
        });
    }

    /**
     * Posts null on failure but an empty list when the call succeeds without a result, so
     * observers can tell the two cases apart.
     */
    void loadUserFreemuimCount() {
        GeneralApi generalApi = GeneralService.getInstance().getWebService();
        generalApi.GetUserFreemuimCount().enqueue(new WebResponseCallback<List<UserFreemuimCount>>(getApplication()) {
            @Override
            public void onFailure() {
                userFreemuimCountLiveData.postValue(null);
            }

            @Override
            public void onResponse(WebResponse<List<UserFreemuimCount>> response) {
                if (response.result == null)
                    response.result = new ArrayList<>();

                userFreemuimCountLiveData.postValue(response.result);
            }
        });
    }

    public void getBookList() {
        // Starting over resets paging to page 1. The pages the list holds are kept for a failure.
        int loadedPageNumber = currentPageNumber;
        currentPageNumber = 1;
        isBookListLastPage = false;
        // postValue hands the value to observers on the main thread later, so the loading flag may
        // arrive after this method has returned.
        isMainLoadingLiveData.postValue(true);

        PaginatedBookLibraryRequestModel model = new PaginatedBookLibraryRequestModel();
        model.setPageNumber(currentPageNumber);
        model.setPageSize(PAGE_SIZE);

        UserEducationApi userEducationService = UserEducationService.getInstance().getWebService();
        userEducationService.getPaginatedBookLibraryListByGradeFieldAsync(1, model).enqueue(new WebResponseCallback<BookLibraryList>(getApplication()) {
            @Override
            public void onFailure() {
                bookListMutableLiveData.postValue(bookList);
                isMainLoadingLiveData.postValue(false);
                // The counter goes back to the pages the kept list holds, so a later getMoreBookList
                // asks for the page after them. The unchanged list is posted again so observers can
                // stop waiting.
                currentPageNumber = loadedPageNumber;
            }

            @Override
            public void onResponse(WebResponse<BookLibraryList> response) {

                // A present result with a missing book list gets an empty list, so the addAll
                // below never receives null.
                if (response.result != null && response.result.getBookLibraryList() == null)
                    response.result.setBookLibraryList(new ArrayList<>());

                // The list is cleared even when the result is null. In that case it is not posted,
                // and checkIsLastPage(null) marks the last page, so load-more stays off until the
                // next restart.
                bookList.clear();

                if (response.result != null) {
                    bookList.addAll(response.result.getBookLibraryList());
                    bookListMutableLiveData.postValue(bookList);
                }

                checkIsLastPage(response.result);
                isMainLoadingLiveData.postValue(false);
            }
        });
    }

    /**
     * Follows the same flow as getBookList but sends the caller's filter. The filter's page number
     * and size are overwritten here, so the caller's object itself changes.
     */
    public void getFilteredBookList(SearchBookFilter filter) {
        isBookListLastPage = false;
        isMainLoadingLiveData.postValue(true);
        int loadedPageNumber = currentPageNumber;
        currentPageNumber = 1;
        filter.setPageNumber(currentPageNumber);
        filter.setPageSize(PAGE_SIZE);

        UserEducationApi userEducationService = UserEducationService.getInstance().getWebService();
        userEducationService.getFilteredAndPaginatedBookLibraryByGradeFieldAsync(1, filter).enqueue(new WebResponseCallback<BookLibraryList>(getApplication()) {
            @Override
            public void onFailure() {
                bookListMutableLiveData.postValue(bookList);
                isMainLoadingLiveData.postValue(false);
                currentPageNumber = loadedPageNumber;
            }

            @Override
            public void onResponse(WebResponse<BookLibraryList> response) {

                if (response.result != null && response.result.getBookLibraryList() == null)
                    response.result.setBookLibraryList(new ArrayList<>());

                // Replaces the previous results, filtered or not, with the first page for this
                // filter.
                bookList.clear();

                if (response.result != null) {
                    bookList.addAll(response.result.getBookLibraryList());
                    bookListMutableLiveData.postValue(bookList);
                }

                checkIsLastPage(response.result);
                isMainLoadingLiveData.postValue(false);
            }
        });
    }

    /**
     * Does nothing once the last page is known. The counter is bumped before the request so the
     * model asks for the next page, and a failure undoes the bump.
     */
    public void getMoreBookList() {
        if (!isBookListLastPage) {
            currentPageNumber++;
            isFetchMoreLoadingLiveData.postValue(true);

            PaginatedBookLibraryRequestModel model = new PaginatedBookLibraryRequestModel();
            model.setPageNumber(currentPageNumber);
            model.setPageSize(PAGE_SIZE);

            ExecutorService service = Executors.newSingleThreadExecutor();

            UserEducationApi userEducationService = UserEducationService.getInstance().getWebService();
            userEducationService.getPaginatedBookLibraryListByGradeFieldAsync(1, model).enqueue(new WebResponseCallback<BookLibraryList>(getApplication()) {
                @Override
                public void onFailure() {
                    // The unchanged list is posted again so observers waiting on the fetch can
                    // stop. The counter steps back so a retry asks for the same page.
                    bookListMutableLiveData.postValue(bookList);
                    isFetchMoreLoadingLiveData.postValue(false);
                    currentPageNumber--;
                }

                @Override
                public void onResponse(WebResponse<BookLibraryList> response) {

                    if (response.result != null && response.result.getBookLibraryList() == null)
                        response.result.setBookLibraryList(new ArrayList<>());

                    // Unlike the restarts, nothing is cleared here, and the new page goes after
                    // the rows already held. For example, 40 rows plus a page of 5 gives 45.
                    if (response.result != null) {
                        bookList.addAll(response.result.getBookLibraryList());
                        bookListMutableLiveData.postValue(bookList);
                    }

                    // Recomputed after every page from the new row count against the server's
                    // total.
                    checkIsLastPage(response.result);
                    isFetchMoreLoadingLiveData.postValue(false);
                }
            });


            service.shutdown();
        }
    }

    /**
     * Load-more for a filtered list. It writes the next page number into the caller's filter and
     * appends that page, relying on the counter that getFilteredBookList reset to 1.
     */
    public void getMoreFilteredBookList(SearchBookFilter filter) {
        if (!isBookListLastPage) {
            isFetchMoreLoadingLiveData.postValue(true);
            currentPageNumber++;
            filter.setPageNumber(currentPageNumber);
            filter.setPageSize(PAGE_SIZE);

            UserEducationApi userEducationService = UserEducationService.getInstance().getWebService();
            userEducationService.getFilteredAndPaginatedBookLibraryByGradeFieldAsync(1, filter).enqueue(new WebResponseCallback<BookLibraryList>(getApplication()) {
                @Override
                public void onFailure() {
                    bookListMutableLiveData.postValue(bookList);
                    isFetchMoreLoadingLiveData.postValue(false);
                    currentPageNumber--;
                }

                @Override
                public void onResponse(WebResponse<BookLibraryList> response) {

                    if (response.result != null && response.result.getBookLibraryList() == null)
                        response.result.setBookLibraryList(new ArrayList<>());

                    if (response.result != null) {
                        bookList.addAll(response.result.getBookLibraryList());
                        bookListMutableLiveData.postValue(bookList);
                    }

                    checkIsLastPage(response.result);
                    isFetchMoreLoadingLiveData.postValue(false);
                }
            });
        }
    }

    /**
     * Posts null on failure and otherwise whatever result the server returned, which may itself be
     * null.
     */
    void loadHasPackage() {
        ((PackageApi) PackageService.getInstance().getWebService())
                .hasPackage(1)
                .enqueue(new WebResponseCallback<Boolean>(getApplication()) {
                    @Override
                    public void onFailure() {
                        hasPackageLiveData.postValue(null);
                    }

                    @Override
                    public void onResponse(WebResponse<Boolean> response) {
                        hasPackageLiveData.postValue(response.result);
                    }
                });

    }
}
