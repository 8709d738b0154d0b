/*
 * Tallies correct, wrong and unanswered answers for one book, identified by id and title, within
 * an online exam result. The counts are filled either all at once through the full constructor or
 * the setters, or one answer at a time from zero through the add methods. equals and hashCode let
 * reports be compared or used as hash keys.
 */
package ir.talneto.gajino.model.data.entity.onlineexam;

import androidx.annotation.Nullable;

public class BasicResultBookReport {
    private int id;
    private String title;
    private int correctCount;
    private int wrongCount;
    private int unansweredCount;

    public BasicResultBookReport(int id, String title, int correctCount, int wrongCount, int unansweredCount) {
        this.id = id;
        this.title = title;
        this.correctCount = correctCount;
        this.wrongCount = wrongCount;
        this.unansweredCount = unansweredCount;
    }

    /**
     * Leaves id at 0 and title null; the counts start at zero so the add methods can tally from
     * scratch.
     */
    public BasicResultBookReport() {
        this.correctCount = 0;
        this.wrongCount = 0;
        this.unansweredCount = 0;
    }

    /**
     * Each add method raises its count by exactly one, so it is called once per answer.
     */
    public void addCorrectAnswerCount() {
        this.correctCount += 1;
    }

    public void addWrongAnswerCount() {
        this.wrongCount += 1;
    }

    public void addUnansweredCount() {
        this.unansweredCount += 1;
    }

    /**
     * Returns false unless obj is a BasicResultBookReport; both titles are expected to be non-null,
     * else the title compare throws. Titles match ignoring case, while the id and
     * all three counts must match exactly.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof BasicResultBookReport)) {
            return false;
        }
        BasicResultBookReport other = (BasicResultBookReport) obj;

        return (other.getTitle().equalsIgnoreCase(this.getTitle())
                && other.getId() == this.getId()
                && other.getCorrectCount() == this.getCorrectCount()
                && other.getWrongCount() == this.getWrongCount()
                && other.getUnansweredCount() == this.getUnansweredCount());
    }

    @Override
    public int hashCode() {
        // Combines the id and the three counts with the usual multiply-by-31 scheme. The title is
        // left out, which keeps the hash consistent with equals even though titles compare
        // ignoring case. Example: id 1 with counts 2, 3, 4 gives ((1*31+2)*31+3)*31+4 = 31810.
        int result = id;
        result = 31 * result + correctCount;
        result = 31 * result + wrongCount;
        result = 31 * result + unansweredCount;
        return result;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnansweredCount(int unansweredCount) {
        this.unansweredCount = unansweredCount;
    }

    public void setWrongCount(int wrongCount) {
        this.wrongCount = wrongCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getUnansweredCount() {
        return unansweredCount;
    }

    public int getWrongCount() {
        return wrongCount;
    }
}
