// Small stand-in for the unserved library saman.zamani.persiandate (PersianDate).
package saman.zamani.persiandate;

import java.util.Calendar;
import java.util.Date;

/**
 * A moment held as a Gregorian date and time of day (default time zone), with its Persian (Solar
 * Hijri) date worked out by the usual arithmetic (33-year cycles). Months are 1-based in both
 * calendars.
 */
public class PersianDate {

    private static final String[] MONTH_NAMES = {
            "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"
    };
    /** Indexed by Calendar.DAY_OF_WEEK - 1 (Sunday first). */
    private static final String[] DAY_ENGLISH_NAMES = {
            "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"
    };

    private int grgYear;
    private int grgMonth;
    private int grgDay;
    private int hour;
    private int minute;
    private int second;
    private int millisecond;

    /** Now. */
    public PersianDate() {
        this(new Date());
    }

    public PersianDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        grgYear = c.get(Calendar.YEAR);
        grgMonth = c.get(Calendar.MONTH) + 1;
        grgDay = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        second = c.get(Calendar.SECOND);
        millisecond = c.get(Calendar.MILLISECOND);
    }

    public int getGrgYear() {
        return grgYear;
    }

    public void setGrgYear(int grgYear) {
        this.grgYear = grgYear;
    }

    public int getGrgMonth() {
        return grgMonth;
    }

    public void setGrgMonth(int grgMonth) {
        this.grgMonth = grgMonth;
    }

    public int getGrgDay() {
        return grgDay;
    }

    public void setGrgDay(int grgDay) {
        this.grgDay = grgDay;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getShYear() {
        return persian()[0];
    }

    public int getShMonth() {
        return persian()[1];
    }

    public int getShDay() {
        return persian()[2];
    }

    /** The Persian month's name, e.g. «فروردین». */
    public String monthName() {
        return MONTH_NAMES[getShMonth() - 1];
    }

    /** The weekday in English, e.g. "Saturday". */
    public String dayEnglishName() {
        return DAY_ENGLISH_NAMES[calendar().get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** Milliseconds since the epoch. */
    public long getTime() {
        return calendar().getTimeInMillis();
    }

    private int[] persian() {
        Calendar c = calendar();
        return gregorian_to_jalali(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /** The fields as a lenient Calendar, so an out-of-range day rolls into the next month. */
    private Calendar calendar() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.setLenient(true);
        c.set(grgYear, grgMonth - 1, grgDay, hour, minute, second);
        c.set(Calendar.MILLISECOND, millisecond);
        return c;
    }

    /** {year, month, day} in the Persian calendar of a Gregorian date. */
    public int[] gregorian_to_jalali(int gy, int gm, int gd) {
        int[] gDaysBeforeMonth = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666L + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400
                + gd + gDaysBeforeMonth[gm - 1];
        int jy = -1595 + 33 * (int) (days / 12053);
        days %= 12053;
        jy += 4 * (int) (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (int) ((days - 1) / 365);
            days = (days - 1) % 365;
        }
        int jm;
        int jd;
        if (days < 186) {
            jm = 1 + (int) (days / 31);
            jd = 1 + (int) (days % 31);
        } else {
            jm = 7 + (int) ((days - 186) / 30);
            jd = 1 + (int) ((days - 186) % 30);
        }
        return new int[]{jy, jm, jd};
    }

    /** {year, month, day} in the Gregorian calendar of a Persian date. */
    public int[] jalali_to_gregorian(int jy, int jm, int jd) {
        jy += 1595;
        long days = -355668L + 365L * jy + (jy / 33) * 8L + ((jy % 33) + 3) / 4 + jd
                + (jm < 7 ? (jm - 1) * 31 : (jm - 7) * 30 + 186);
        int gy = 400 * (int) (days / 146097);
        days %= 146097;
        if (days > 36524) {
            days--;
            gy += 100 * (int) (days / 36524);
            days %= 36524;
            if (days >= 365) days++;
        }
        gy += 4 * (int) (days / 1461);
        days %= 1461;
        if (days > 365) {
            gy += (int) ((days - 1) / 365);
            days = (days - 1) % 365;
        }
        int gd = (int) days + 1;
        boolean leap = (gy % 4 == 0 && gy % 100 != 0) || gy % 400 == 0;
        int[] monthDays = {0, 31, leap ? 29 : 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int gm = 0;
        while (gm < 13 && gd > monthDays[gm]) {
            gd -= monthDays[gm];
            gm++;
        }
        return new int[]{gy, gm, gd};
    }
}
