package ir.talneto.gajino.model.data.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A quiz as the server sends it: the questions, and every option of every question in one flat
 * answers list.
 */
public class Quiz implements Serializable {

    public long settingId;
    public List<Question> questions;
    public List<Answer> answers;

    /**
     * Numbers the questions from 1 in list order and, when the flat answers list is present,
     * gives each question the options that carry its questionId.
     */
    public void init() {
        if (questions == null) return;
        for (int i = 0; i < questions.size(); i++) {
            Question question = questions.get(i);
            question.questionNumber = i + 1;
            if (answers != null) {
                List<Answer> own = new ArrayList<>();
                for (Answer answer : answers) {
                    if (answer.questionId == question.questionId) own.add(answer);
                }
                question.answers = own;
            }
        }
    }

    public ArrayList<QuestionReport> getAllBookReports() {
        return new ArrayList<>(new QuizReport(this).bookReports);
    }
}
