/*
 * Builds per-book and per-chapter QuestionReports in one pass over the quiz's questions. Two
 * LinkedHashMaps keep first-appearance order: one maps a book name to its report, and the other
 * maps a book name to its chapter map. Both get a key for a new book at the same time, so their
 * values line up index for index.
 */
package ir.talneto.gajino.model.data.dto;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups a quiz's questions by bookName, and within each book by chapterTitle, in order of first
 * appearance. chapterReports.get(i) holds the chapters of bookReports.get(i).
 */
public class QuizReport {

    public List<QuestionReport> bookReports = new ArrayList<>();
    public List<ArrayList<QuestionReport>> chapterReports = new ArrayList<>();

    public QuizReport(Quiz quiz) {
        Map<String, QuestionReport> books = new LinkedHashMap<>();
        Map<String, Map<String, QuestionReport>> chapters = new LinkedHashMap<>();
        if (quiz.questions != null) {
            for (Question question : quiz.questions) {
                QuestionReport book = books.get(question.bookName);
                if (book == null) {
                    book = new QuestionReport(question.bookName);
                    books.put(question.bookName, book);
                    // The chapter map is added with the book, so the chapters.get below never
                    // returns null.
                    chapters.put(question.bookName, new LinkedHashMap<>());
                }
                book.add(question);
                Map<String, QuestionReport> bookChapters = chapters.get(question.bookName);
                QuestionReport chapter = bookChapters.get(question.chapterTitle);
                if (chapter == null) {
                    chapter = new QuestionReport(question.chapterTitle);
                    bookChapters.put(question.chapterTitle, chapter);
                }
                chapter.add(question);
            }
        }
        // For example, questions (A, ch1), (B, ch1) and (A, ch2) give bookReports [A, B] and
        // chapterReports [[ch1, ch2], [ch1]].
        bookReports.addAll(books.values());
        for (Map<String, QuestionReport> bookChapters : chapters.values()) {
            chapterReports.add(new ArrayList<>(bookChapters.values()));
        }
    }
}
