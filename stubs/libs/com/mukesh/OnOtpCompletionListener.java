// Small stand-in for the unserved library com.mukesh (OtpView).
package com.mukesh;

public interface OnOtpCompletionListener {
    /** Called with the whole code once every item is filled. */
    void onOtpCompleted(String otp);
}
