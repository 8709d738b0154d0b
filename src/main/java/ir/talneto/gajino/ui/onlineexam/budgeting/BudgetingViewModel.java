/*
 * Fetches one exam's budgeting text from the online-exam API and publishes it in budgeting for
 * observers.
 */
package ir.talneto.gajino.ui.onlineexam.budgeting;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import ir.talneto.gajino.app.App;
import ir.talneto.gajino.model.remote.api.OnlineExamApi;
import ir.talneto.gajino.model.remote.api.OnlineExamService;
import ir.talneto.gajino.model.remote.api.WebBase;
import ir.talneto.gajino.model.remote.api.WebResponse;
import ir.talneto.gajino.model.remote.api.WebResponseCallback;

/**
 * Loads an exam's budgeting text (one topic per line). A failed request posts null.
 */
public class BudgetingViewModel extends ViewModel {

    public final MutableLiveData<String> budgeting = new MutableLiveData<>();

    public void getBudgetingByExamId(int examId) {
        // The API instance is chosen by the online-exam base URL.
        OnlineExamApi api = OnlineExamService.getInstance().getWebService(WebBase.BASE_URL_ONLINE_EXAM);
        api.getBudgetingByExamId(1, examId).enqueue(new WebResponseCallback<String>(App.getInstance()) {
            @Override
            public void onResponse(WebResponse<String> response) {
                // Unlike postValue, setValue updates at once and must run on the main thread, so
                // these callbacks depend on main-thread delivery. A response without a result also
                // ends as null.
                budgeting.setValue(response.result);
            }

            @Override
            public void onFailure() {
                budgeting.setValue(null);
            }
        });
    }
}
