/*
 * Swaps digits one char at a time between Latin and the two Eastern tables. Every other char is
 * kept as it is, and null gives null.
 */
package ir.talneto.gajino.util;

/**
 * Converts digits between Persian/Arabic-Indic and Latin.
 */
public class TextUtil {

    private static final char[] PERSIAN_DIGITS = {'۰', '۱', '۲', '۳', '۴', '۵', '۶', '۷', '۸', '۹'};
    private static final char[] ARABIC_DIGITS = {'٠', '١', '٢', '٣', '٤', '٥', '٦', '٧', '٨', '٩'};

    public static String convertToPersianNumbers(String text) {
        if (text == null)
            return null;
        StringBuilder builder = new StringBuilder(text.length());
        for (char c : text.toCharArray())
            builder.append(c >= '0' && c <= '9' ? PERSIAN_DIGITS[c - '0'] : c);
        return builder.toString();
    }

    public static String convertToEnglishNumbers(String text) {
        if (text == null)
            return null;
        StringBuilder builder = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            char converted = c;
            for (int i = 0; i < 10; i++) {
                // Both the Persian and the Arabic-Indic form at index i become '0' + i.
                if (c == PERSIAN_DIGITS[i] || c == ARABIC_DIGITS[i]) {
                    converted = (char) ('0' + i);
                    break;
                }
            }
            builder.append(converted);
        }
        return builder.toString();
    }
}
