// Small stand-in for the unserved library com.microsoft.clarity (Microsoft Clarity).
package com.microsoft.clarity;

import android.content.Context;

/** Session recording: a no-op here. */
public final class Clarity {
    private Clarity() {
    }

    public static void initialize(Context context, ClarityConfig config) {
    }
}
