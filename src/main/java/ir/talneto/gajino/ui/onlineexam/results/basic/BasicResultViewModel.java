package ir.talneto.gajino.ui.onlineexam.results.basic;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import ir.talneto.gajino.model.data.dto.Exam;

/**
 * State of the basic result tab for fragment_basic_result: the exam, whose isDone() and status
 * pick between the result list and the empty-state text, and the progress flag.
 */
public class BasicResultViewModel extends ViewModel {

    private final MutableLiveData<Boolean> isProgressVisible = new MutableLiveData<>(false);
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
}
