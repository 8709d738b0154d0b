// Small stand-in for the unserved library ir.metrix (Metrix analytics).
package ir.metrix;

import java.util.Map;

/** Analytics: events and the push token are dropped. */
public final class Metrix {
    private Metrix() {
    }

    public static void newEvent(String slug, Map<String, String> attributes) {
    }

    public static void setPushToken(String token) {
    }
}
