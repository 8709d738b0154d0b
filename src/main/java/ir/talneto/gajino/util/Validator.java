package ir.talneto.gajino.util;

import android.text.TextUtils;

/**
 * Input checks of the log-in form.
 */
public class Validator {

    /** Only Latin digits (an empty text counts as a number still being typed). */
    public static boolean isNumber(String text) {
        return text != null && text.matches("[0-9]*");
    }

    /** An Iranian mobile number: 11 digits starting with 09. */
    public static boolean isPhoneNumberValid(String phoneNumber) {
        return !TextUtils.isEmpty(phoneNumber) && phoneNumber.matches("09[0-9]{9}");
    }
}
