// Stand-in for the app's remote API (not the real server): reports of errors in the content
// (a video, a book page, a self exam question).
package stubserver;

import static stubserver.State.num;
import static stubserver.State.obj;
import static stubserver.State.pick;

import com.google.gson.JsonObject;

import stubserver.Router.HttpError;
import stubserver.Router.Reply;
import stubserver.Router.Req;

/** Routes and handlers of ProblemReportApi. Seed: contentErrors (the kinds of error offered for a
 *  content type: 1 video, 2 book, 3 self exam question); errorReports are written here. */
final class ProblemReports {
    private final State state;

    ProblemReports(State state) {
        this.state = state;
    }

    void routes(Router r) {
        String v = "api/v{api-version}/ProblemReport/";
        r.get(v + "UserContentErrors/{reportType}", this::kinds);
        r.post(v + "AddErrorReport", this::add);
    }

    /** UserContentError list of the content type, inactive ones included (the app drops them). */
    private Reply kinds(Req q) {
        long type = q.paramLong("reportType");
        return Reply.ok(Learning.map(state.where("contentErrors", e -> num(e, "contentType", 0) == type), e -> {
            JsonObject dto = pick(e, "id", "contentType", "title", "hasDescription", "isActive");
            dto.addProperty("isSelected", false);
            return dto;
        }));
    }

    /** True when filed; false when the user already reported this error of this content. */
    private Reply add(Req q) {
        long userId = StubServer.ownId(q.user(), q.fieldLong("userId", 0));
        JsonObject kind = state.byId("contentErrors", q.fieldLong("errorItemId", 0));
        long type = q.fieldLong("contentType", 0), contentId = q.fieldLong("contentId", 0);
        if (kind == null || num(kind, "contentType", 0) != type) throw new HttpError(400, "no such error for content type " + type);
        if (!state.where("errorReports", e -> num(e, "userId", 0) == userId && num(e, "errorItemId", 0) == num(kind, "id", 0)
                && num(e, "contentId", 0) == contentId).isEmpty())
            return Reply.ok(false);
        state.insert("errorReports", obj("userId", userId, "errorItemId", num(kind, "id", 0), "contentType", type,
                "contentId", contentId, "message", q.field("errorContentMessage"), "date", StubServer.now()));
        return Reply.ok(true);
    }
}
