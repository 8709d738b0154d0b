// Stand-in for the app's remote API (not the real server): starts it for the app on this machine.
package stubserver;

import ir.talneto.gajino.model.remote.api.WebBase;

/** Starts the stand-in server on a free port of this machine and points every WebBase URL at it. */
public final class ForApp {
    private ForApp() {
    }

    public static String start() throws Exception {
        String url = StubServer.start(0);
        WebBase.BASE_URL = url;
        WebBase.BASE_URL_CONTACT_US = url;
        WebBase.BASE_URL_ONLINE_EXAM = url;
        WebBase.BASE_URL_REFERENCE = url;
        WebBase.BASE_URL_ONLINE_EXAM_FINAL_RESULT = url;
        WebBase.BASE_URL_DESK_EVENT = url;
        WebBase.BASE_URL_EXAM_NIGHT = url;
        WebBase.BASE_URL_LOGIN = url;
        return url;
    }
}
