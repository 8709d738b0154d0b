package ir.talneto.gajino.model.data.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A quiz question. answerId is the correct option and selectedAnswerId the user's (0 when
 * unanswered); subjectId is set only in mini quizzes. questionNumber is 1-based and matches the
 * question's place in the quiz.
 */
public class Question implements Serializable {

    public long questionId;
    public long subjectId;
    public long answerId;
    public long selectedAnswerId;
    public int questionNumber;
    public String question;
    public String answerText;
    public String bookName;
    public String chapterTitle;
    public boolean isLtr;
    public boolean isMarked;
    public List<Answer> answers;

    /**
     * Position of the option with this id in answers, or -1 when there is none.
     */
    public int getAnswerIndexById(long id) {
        if (answers == null) return -1;
        for (int i = 0; i < answers.size(); i++) {
            if (answers.get(i).answerId == id) return i;
        }
        return -1;
    }
}
