// Small stand-in for the unserved library com.mukesh (OtpView): the library's R, for the one id callers read through it.
package com.mukesh;

/** The library's R class: its ids are the app's ids of the same names. */
public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int title = ir.talneto.gajino.R.id.title;
    }
}
