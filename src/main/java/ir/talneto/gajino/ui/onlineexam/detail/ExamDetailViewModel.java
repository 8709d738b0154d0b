/*
 * Holds the exam shown on the detail screen and fetches a security key for its final result. The
 * key is published through mResultSecurityKey for the fragment to open.
 */
package ir.talneto.gajino.ui.onlineexam.detail;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import ir.talneto.gajino.model.data.dto.Exam;
import ir.talneto.gajino.model.remote.api.OnlineExamApi;
import ir.talneto.gajino.model.remote.api.OnlineExamService;
import ir.talneto.gajino.model.remote.api.WebBase;
import ir.talneto.gajino.model.remote.api.WebResponse;
import ir.talneto.gajino.model.remote.api.WebResponseCallback;
import ir.talneto.gajino.util.ActionLiveData;
import ir.talneto.gajino.util.CommonUtils;

public class ExamDetailViewModel extends AndroidViewModel {

    public Exam mExam;
    public ActionLiveData<String> mResultSecurityKey = new ActionLiveData<>();

    public ExamDetailViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * mExam must be set first, because its id is sent along with the user id cast to int.
     * postValue can be called from any thread, and a failure posts nothing.
     */
    public void getExamResultSecurityKey() {
        OnlineExamApi service = (OnlineExamApi) OnlineExamService.getInstance().getWebService(WebBase.BASE_URL_ONLINE_EXAM);
        service.getFinalExamResultSecurityKey(1, mExam.id, (int) CommonUtils.getUserId(getApplication())).enqueue(new WebResponseCallback<String>(getApplication()) {
            @Override
            public void onFailure() {

            }

            @Override
            public void onResponse(WebResponse<String> response) {
                mResultSecurityKey.postValue(response.result);
            }
        });
    }

}
