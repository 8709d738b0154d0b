package ir.talneto.gajino.model.data.dto;

/**
 * Whether the user left an online exam unfinished (resultStatus) and, if so, which one.
 */
public class HasStartedExamDTO {

    private boolean resultStatus;
    private Long examId;

    public boolean isResultStatus() {
        return resultStatus;
    }

    public Long getExamId() {
        return examId;
    }
}
