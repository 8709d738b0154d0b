package ir.talneto.gajino.ui.singlebook;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import ir.talneto.gajino.model.data.dto.LibraryBookInfo;
import ir.talneto.gajino.model.data.dto.LibraryStateInfo;
import ir.talneto.gajino.model.remote.api.PackageApi;
import ir.talneto.gajino.model.remote.api.PackageService;
import ir.talneto.gajino.model.remote.api.UserEducationApi;
import ir.talneto.gajino.model.remote.api.UserEducationService;
import ir.talneto.gajino.model.remote.api.WebResponse;
import ir.talneto.gajino.model.remote.api.WebResponseCallback;

/**
 * Book detail and adding the book to the user's library.
 * <p>
 * Adding: a success posts 200 and 402/406 (no package) post that code to resultCodeLiveData. When
 * the server refuses the add for another reason, the package is checked: no package posts null to
 * packageLiveData, an active one posts true, after which the screen calls checkPackage; that posts
 * the library's LibraryStateInfo (slots used and allowed) to stateLiveData, or an Integer status
 * when the user has no library state, meaning no package. A request that fails outright re-posts
 * the current book info, which takes the screen out of its loading state.
 */
public class SingleBookViewModel extends AndroidViewModel {

    public final MutableLiveData<LibraryBookInfo> bookInfoLiveData = new MutableLiveData<>();
    /**
     * Carries a LibraryStateInfo or an Integer status.
     */
    public final MutableLiveData<Object> stateLiveData = new MutableLiveData<>();
    public final MutableLiveData<Integer> resultCodeLiveData = new MutableLiveData<>();
    /**
     * true when the user has an active package, null when not.
     */
    public final MutableLiveData<Boolean> packageLiveData = new MutableLiveData<>();

    /**
     * Set once the library state was fetched after a refused add, so that a second refusal ends
     * there instead of checking again.
     */
    private boolean stateChecked = false;

    public SingleBookViewModel(@NonNull Application application) {
        super(application);
    }

    private UserEducationApi userEducationApi() {
        return UserEducationService.getInstance().getWebService();
    }

    public void getLibraryBookInfo(int bookLibraryId) {
        userEducationApi().getBookInfo(2, bookLibraryId)
                .enqueue(new WebResponseCallback<LibraryBookInfo>(getApplication()) {
                    @Override
                    public void onResponse(WebResponse<LibraryBookInfo> response) {
                        bookInfoLiveData.postValue(response.result);
                    }

                    @Override
                    public void onFailure() {
                        bookInfoLiveData.postValue(null);
                    }
                });
    }

    public void addToLibrary(int bookLibraryGradeFieldId) {
        userEducationApi().addBookInLibraryForUser(1, bookLibraryGradeFieldId)
                .enqueue(new WebResponseCallback<Boolean>(getApplication()) {
                    @Override
                    public void onResponse(WebResponse<Boolean> response) {
                        if (isNoPackage(response.status)) {
                            resultCodeLiveData.postValue(response.status);
                        } else if (response.status == 200 && !Boolean.FALSE.equals(response.result)) {
                            stateChecked = false;
                            resultCodeLiveData.postValue(200);
                        } else if (stateChecked) {
                            stateChecked = false;
                            stopWaiting();
                        } else {
                            loadHasPackage();
                        }
                    }

                    @Override
                    public void onFailure(int code) {
                        if (isNoPackage(code))
                            resultCodeLiveData.postValue(code);
                        else
                            stopWaiting();
                    }

                    @Override
                    public void onFailure() {
                        stopWaiting();
                    }
                });
    }

    /**
     * Fetches how many books the user's package allows in the library and how many are there.
     */
    public void checkPackage() {
        stateChecked = true;
        userEducationApi().getUserLibraryStateInfo(1)
                .enqueue(new WebResponseCallback<LibraryStateInfo>(getApplication()) {
                    @Override
                    public void onResponse(WebResponse<LibraryStateInfo> response) {
                        if (response.result != null) {
                            // With no slot left the screen offers an upgrade and adds nothing, so
                            // the next add starts a fresh check.
                            if (response.result.limitCount - response.result.userBookCount <= 0)
                                stateChecked = false;
                            stateLiveData.postValue(response.result);
                        } else
                            stateLiveData.postValue(response.status);
                    }

                    @Override
                    public void onFailure(int code) {
                        if (isNoPackage(code))
                            stateLiveData.postValue(code);
                        else
                            stopWaiting();
                    }

                    @Override
                    public void onFailure() {
                        stopWaiting();
                    }
                });
    }

    private void loadHasPackage() {
        ((PackageApi) PackageService.getInstance().getWebService()).hasPackage(1)
                .enqueue(new WebResponseCallback<Boolean>(getApplication()) {
                    @Override
                    public void onResponse(WebResponse<Boolean> response) {
                        packageLiveData.postValue(Boolean.TRUE.equals(response.result) ? Boolean.TRUE : null);
                    }

                    @Override
                    public void onFailure(int code) {
                        if (isNoPackage(code))
                            packageLiveData.postValue(null);
                        else
                            stopWaiting();
                    }

                    @Override
                    public void onFailure() {
                        stopWaiting();
                    }
                });
    }

    private static boolean isNoPackage(int status) {
        return status == 402 || status == 406;
    }

    private void stopWaiting() {
        bookInfoLiveData.postValue(bookInfoLiveData.getValue());
    }
}
