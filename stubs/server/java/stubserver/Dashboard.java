// Stand-in for the app's remote API (not the real server): what the dashboard asks beyond the
// other areas: the teachers of the video the user last watched.
package stubserver;

import static stubserver.State.num;
import static stubserver.State.obj;
import static stubserver.State.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.Router.Reply;
import stubserver.Router.Req;

/** Routes and handlers for the dashboard. Seed: masters. */
final class Dashboard {
    private final State state;

    Dashboard(State state) {
        this.state = state;
    }

    void routes(Router r) {
        r.post("api/v{api-version}/Master/GetMastersDetails", this::mastersDetails);
    }

    /** MastersDetailResponseModel for each known id of the body's "Ids", in the order asked. */
    private Reply mastersDetails(Req q) {
        q.user();
        List<JsonObject> out = new ArrayList<>();
        JsonElement ids = q.json().get("Ids");
        if (ids != null && ids.isJsonArray())
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject m = state.byId("masters", id.getAsLong());
                if (m != null)
                    out.add(obj("id", num(m, "id", 0), "firstName", "", "lastName", str(m, "name"), "isShow", true,
                            "gradeFieldList", new ArrayList<>(), "educationAndExperience",
                            obj("masterEducation", new ArrayList<>(), "masterExperience", new ArrayList<>())));
            }
        return Reply.ok(out);
    }
}
