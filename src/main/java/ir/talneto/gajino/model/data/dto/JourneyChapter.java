package ir.talneto.gajino.model.data.dto;

import java.util.List;

/**
 * A chapter of a book's learning journey with its subjects.
 */
public class JourneyChapter {

    public long chapterId;
    public String chapterTitle;
    public int chapterScore;
    public List<JourneySubject> subjects;
}
