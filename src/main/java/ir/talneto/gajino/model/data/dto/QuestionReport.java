/*
 * Tallies one group of quiz questions. QuizReport adds each question through the package-private
 * add, and each call recomputes its count from the list. A question counts as answered only when
 * selectedAnswerId is above 0, so the three counts always sum to the number of questions.
 */
package ir.talneto.gajino.model.data.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Correct, wrong and unanswered counts over a group of questions (a book or a chapter).
 */
public class QuestionReport implements Serializable {

    public String title;
    private final List<Question> questions = new ArrayList<>();

    public QuestionReport(String title) {
        this.title = title;
    }

    void add(Question question) {
        questions.add(question);
    }

    public int getCorrectAnsweredCount() {
        int count = 0;
        for (Question q : questions) {
            if (q.selectedAnswerId > 0 && q.selectedAnswerId == q.answerId) count++;
        }
        return count;
    }

    public int getWrongAnsweredCount() {
        int count = 0;
        for (Question q : questions) {
            if (q.selectedAnswerId > 0 && q.selectedAnswerId != q.answerId) count++;
        }
        return count;
    }

    public int getNotAnsweredCount() {
        int count = 0;
        for (Question q : questions) {
            if (q.selectedAnswerId <= 0) count++;
        }
        return count;
    }
}
