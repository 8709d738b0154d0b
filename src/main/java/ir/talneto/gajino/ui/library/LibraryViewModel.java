package ir.talneto.gajino.ui.library;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import ir.talneto.gajino.app.App;
import ir.talneto.gajino.model.data.dto.Book;
import ir.talneto.gajino.model.remote.api.UserEducationService;
import ir.talneto.gajino.model.remote.api.WebResponse;
import ir.talneto.gajino.model.remote.api.WebResponseCallback;

import java.util.List;

/**
 * The books of the user's grade field, and putting the chosen ones on the user's desk.
 */
public class LibraryViewModel extends ViewModel {

    /**
     * null when the request fails.
     */
    public final MutableLiveData<List<Book>> books = new MutableLiveData<>();
    /**
     * true once the books are on the desk; false for a refusal or a failed request.
     */
    public final MutableLiveData<Boolean> addBooksResult = new MutableLiveData<>();

    public void loadBooks() {
        UserEducationService.getInstance().getWebService().getBooks(1)
                .enqueue(new WebResponseCallback<List<Book>>(App.getInstance()) {
                    @Override
                    public void onResponse(WebResponse<List<Book>> response) {
                        books.postValue(response.result);
                    }

                    @Override
                    public void onFailure() {
                        books.postValue(null);
                    }
                });
    }

    public void addBooks(List<Long> bookIds) {
        UserEducationService.getInstance().getWebService().addDeskBook(1, bookIds)
                .enqueue(new WebResponseCallback<Boolean>(App.getInstance()) {
                    @Override
                    public void onResponse(WebResponse<Boolean> response) {
                        addBooksResult.postValue(response.status == 200 && Boolean.TRUE.equals(response.result));
                    }

                    @Override
                    public void onFailure() {
                        addBooksResult.postValue(false);
                    }
                });
    }
}
