/*
 * Accumulates correct, unanswered and wrong totals for a results chart, starting from zero or from
 * given values and growing through the addTo methods, which add any int amount, negative ones
 * included.
 */
package ir.talneto.gajino.model.data.entity.onlineexam;

public class BasicResultChart {
    private int correctCount;
    private int unansweredCount;
    private int wrongCount;

    /**
     * Takes the counts in the order correct, unanswered, wrong, unlike BasicResultBookReport's
     * correct, wrong, unanswered; since all three are ints, swapped arguments still compile.
     */
    public BasicResultChart(int correctCount, int unansweredCount, int wrongCount) {
        this.correctCount = correctCount;
        this.unansweredCount = unansweredCount;
        this.wrongCount = wrongCount;
    }

    public BasicResultChart() {
        this.correctCount = 0;
        this.unansweredCount = 0;
        this.wrongCount = 0;
    }

    public void addToCorrectCount(int count) {
      this.correctCount+=count;
    }

    public void addToWrongCount(int count) {
        this.wrongCount+=count;
    }

    public void addToUnansweredCount(int count) {
        this.unansweredCount+=count;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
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

    public int getUnansweredCount() {
        return unansweredCount;
    }

    public int getWrongCount() {
        return wrongCount;
    }
}
