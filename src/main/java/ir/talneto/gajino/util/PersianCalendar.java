/*
 * Converts a Gregorian date to Jalali with integer arithmetic only. It counts days from a fixed
 * origin, peels whole cycles off that count to reach the year, then splits the rest into months
 * and days.
 */
package ir.talneto.gajino.util;

/**
 * Gregorian to Jalali (Persian) date conversion. Months are 0-based in and out, as in
 * java.util.Calendar.
 */
public class PersianCalendar {

    private static final int[] GREGORIAN_DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    /** Returns {year, month (0-11), day}. */
    public static int[] gregorianToJalali(int gy, int gm, int gd) {
        int month = gm + 1;
        // From March on, the leap-day count uses the next year, so this year's February 29 is
        // counted. January and February use gy itself.
        int gy2 = month > 2 ? gy + 1 : gy;
        long days = 355666 + (365L * gy) + ((gy2 + 3) / 4) - ((gy2 + 99) / 100) + ((gy2 + 399) / 400)
                + gd + GREGORIAN_DAYS_BEFORE_MONTH[month - 1];
        long jy = -1595 + (33 * (days / 12053));
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm;
        int jd;
        // The first six months have 31 days each. A remaining offset of 200 gives month 7 + 14/30
        // = 7 and day 1 + 14 = 15, returned as month 6.
        if (days < 186) {
            jm = 1 + (int) (days / 31);
            jd = 1 + (int) (days % 31);
        } else {
            jm = 7 + (int) ((days - 186) / 30);
            jd = 1 + (int) ((days - 186) % 30);
        }
        return new int[]{(int) jy, jm - 1, jd};
    }
}
