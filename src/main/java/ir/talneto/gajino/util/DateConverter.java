package ir.talneto.gajino.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for server dates.
 */
public class DateConverter {

    /** The Persian date of a Gregorian date (month 1-12) as "year/month/day". */
    public String gregorianToPersian(int year, int month, int day) {
        return new CalendarTool(year, month, day).getIranianDate();
    }

    /** Now, in the server's date format "yyyy-MM-dd'T'HH:mm:ss". */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(new Date());
    }
}
