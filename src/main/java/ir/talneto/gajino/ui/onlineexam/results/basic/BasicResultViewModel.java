package ir.talneto.gajino.ui.onlineexam.results.basic;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import ir.talneto.gajino.app.App;
import ir.talneto.gajino.model.data.dto.Exam;
import ir.talneto.gajino.model.data.entity.onlineexam.BasicResultBookReport;
import ir.talneto.gajino.model.remote.api.OnlineExamApi;
import ir.talneto.gajino.model.remote.api.OnlineExamService;
import ir.talneto.gajino.model.remote.api.WebBase;
import ir.talneto.gajino.model.remote.api.WebResponse;
import ir.talneto.gajino.model.remote.api.WebResponseCallback;

/**
 * State of the basic result tab for fragment_basic_result: the exam, whose isDone() and status
 * pick between the result list and the empty-state text, the progress flag, and the per-book
 * results of a done exam (null after a failed request).
 */
public class BasicResultViewModel extends ViewModel {

    private final MutableLiveData<Boolean> isProgressVisible = new MutableLiveData<>(false);
    public final MutableLiveData<List<BasicResultBookReport>> reports = new MutableLiveData<>();
    private Exam exam;

    public MutableLiveData<Boolean> getIsProgressVisible() {
        return isProgressVisible;
    }

    public Exam getExam() {
        return exam;
    }

    public void setExam(Exam exam) {
        this.exam = exam;
    }

    public void loadReports() {
        isProgressVisible.setValue(true);
        OnlineExamApi api = OnlineExamService.getInstance().getWebService(WebBase.BASE_URL_ONLINE_EXAM);
        api.getBasicResult(1, exam.id).enqueue(new WebResponseCallback<List<BasicResultBookReport>>(App.getInstance()) {
            @Override
            public void onResponse(WebResponse<List<BasicResultBookReport>> response) {
                isProgressVisible.setValue(false);
                reports.setValue(response.result);
            }

            @Override
            public void onFailure() {
                isProgressVisible.setValue(false);
                reports.setValue(null);
            }
        });
    }
}
