package ir.talneto.gajino.model.data.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A self-exam setting. The server assigns id when the chapters are saved; the client then fills
 * the count and the selected type and difficulty ids before saving the rest.
 */
public class ExamSettings implements Serializable {

    public long id;
    public int questionCount;
    public List<Long> chapterIds;
    public List<Long> questionTypes;
    public List<Long> questionDifficulties;
}
