/*
 * Converts a Gregorian date once, in the constructor. It keeps the Persian year, month and day in
 * final fields, which the getters and the text forms read.
 */
package ir.talneto.gajino.util;

/**
 * A Gregorian date (month 1-12) seen in the Persian calendar.
 */
public class CalendarTool {

    private static final String[] MONTH_NAMES = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    private final int iranianYear;
    private final int iranianMonth;
    private final int iranianDay;

    public CalendarTool(int year, int month, int day) {
        // Passes month - 1 and adds 1 to the returned month, so both sides of this class use 1-12.
        // For example, Gregorian month 10 is passed as 9.
        int[] jalali = PersianCalendar.gregorianToJalali(year, month - 1, day);
        iranianYear = jalali[0];
        iranianMonth = jalali[1] + 1;
        iranianDay = jalali[2];
    }

    public int getIranianYear() {
        return iranianYear;
    }

    /** 1-12. */
    public int getIranianMonth() {
        return iranianMonth;
    }

    public int getIranianDay() {
        return iranianDay;
    }

    public String getIranianMonthStr() {
        // Month 1 picks the first of the twelve names. A month outside 1-12 throws
        // ArrayIndexOutOfBoundsException.
        return MONTH_NAMES[iranianMonth - 1];
    }

    /** "year/month/day", e.g. "1402/7/15". */
    public String getIranianDate() {
        return iranianYear + "/" + iranianMonth + "/" + iranianDay;
    }
}
