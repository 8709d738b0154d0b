// Stand-in for the app's remote API (not the real server): course videos and their teachers, the
// play lists with their package check, exam solution videos, and the live classes' stream and chat.
package stubserver;

import static stubserver.State.date;
import static stubserver.State.num;
import static stubserver.State.obj;
import static stubserver.State.objects;
import static stubserver.State.pick;
import static stubserver.State.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.Router.HttpError;
import stubserver.Router.Reply;
import stubserver.Router.Req;

/** Routes and handlers for videos. Seed collections: courses (groups of items), masters, books
 *  (subjects' videos), examMediaGroups (an exam's solution videos), liveChats, settings.videoFeedback (the
 *  feedback form); liveMembers, liveMessages and mediaFeedbacks are made by requests. A video plays when it
 *  is free, the user has a valid package, or the free plan's video allowance
 *  (settings.freemiumAllowance.videoCount, used by videos that are not free) has room. */
final class Videos {
    private static final String PLAY_LIST = "api/v1/VideoCourseStream/PlayList/";
    private final State state;
    private final Account account;

    Videos(State state, Account account) {
        this.state = state;
        this.account = account;
    }

    void routes(Router r) {
        String v = "api/v{api-version}/";
        r.get(v + "videoCourse/CourseItem/GetCourseItem/{courseId}", this::courseItems);
        r.post(v + "Master/GetMastersDetails", this::masters);
        r.get("api/v1/UserEducation/GetChaptersWithSubjects/{bookId}", this::bookChapters);
        r.get(v + "Feedback/HasFeedBack?mediaId", q -> Reply.ok(!state.where("mediaFeedbacks",
                f -> num(f, "userId", 0) == num(q.user(), "id", 0) && num(f, "mediaId", 0) == q.queryLong("mediaId", 0)).isEmpty()));
        r.get(v + "Feedback/GetVideoFeedBackAnswers", q -> Reply.ok(state.settings().get("videoFeedback")));
        r.post(v + "Feedback/SaveMediaFeedBack", q -> {
            q.json().addProperty("userId", num(q.user(), "id", 0));
            state.insert("mediaFeedbacks", q.json());
            return Reply.ok(true);
        });
        r.get(v + "UserEducation/GetBookTeaser?bookId", this::teaser);
        r.post(v + "OnlineExam/GetOnlineExam", this::examsWithVideos);
        r.get(v + "ExamNight/GetSolveExamVideos/{examMediaGroupId}", this::solveVideos);
        r.get(v + "VideoCourseStream/PlayList/{videoId}", this::playList);
        r.post(v + "LiveChat/JoinInLive", this::join);
        r.get(v + "LiveChat/GetLiveChatDetail/{liveId}", q -> Reply.ok(liveDetail(q, member(q, q.paramLong("liveId")))));
        r.get("api/v1/LiveChat/Stream/{liveId}", this::liveStream);
        r.post(v + "LiveChat/GetLiveMessages", this::messages);
        r.post(v + "LiveChat/SendMessage", this::send);
        r.post(v + "LiveChat/LeftFromLive?userId&liveId", this::leave);
    }

    /** The URL the app plays a video from: its play list on this server. */
    static String streamUrl(long mediaId) {
        return StubServer.current().baseUrl() + PLAY_LIST + mediaId;
    }

    /** A course item (ItemsChild) with its stream URL. */
    static JsonObject itemDto(JsonObject item) {
        JsonObject dto = item.deepCopy();
        dto.addProperty("mediaUrl", streamUrl(num(item, "mediaId", 0)));
        return dto;
    }

    /** A book subject (BookSubject) with its stream URL. */
    static JsonObject subjectDto(JsonObject subject) {
        return obj("id", num(subject, "id", 0), "title", str(subject, "title"), "videoUrl", streamUrl(num(subject, "id", 0)));
    }

    // ---- courses, teachers, books ----

    /** ItemsParent list: the course's groups with their active items in order. */
    private Reply courseItems(Req q) {
        JsonObject course = state.byId("courses", q.paramLong("courseId"));
        if (course == null) throw new HttpError(404, "no such course");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : objects(course, "groups")) {
            List<JsonObject> items = objects(g, "items");
            items.removeIf(i -> !State.bool(i, "isActive"));
            items.sort(Comparator.comparingLong(i -> num(i, "order", 0)));
            out.add(obj("groupItemTitle", str(g, "groupItemTitle"), "items", Learning.map(items, Videos::itemDto)));
        }
        return Reply.ok(out);
    }

    /** MastersDetailResponseModel list for the ids of {"Ids": [...]}. */
    private Reply masters(Req q) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement ids = q.json().get("Ids");
        if (ids == null || !ids.isJsonArray()) throw new HttpError(400, "Ids is missing");
        for (JsonElement id : ids.getAsJsonArray()) {
            JsonObject m = state.byId("masters", id.getAsLong());
            if (m == null) continue;
            String[] name = str(m, "name").split(" ", 2);
            JsonObject dto = pick(m, "id", "description", "avatarUrl", "lessonTitle");
            dto.addProperty("firstName", name[0]);
            dto.addProperty("lastName", name.length > 1 ? name[1] : "");
            dto.addProperty("isShow", true);
            out.add(dto);
        }
        return Reply.ok(out);
    }

    /** DeskBookModel of one book: its chapters with their subjects' videos. */
    private Reply bookChapters(Req q) {
        JsonObject b = state.byId("books", q.paramLong("bookId"));
        if (b == null) throw new HttpError(404, "no such book");
        List<JsonObject> chapters = new ArrayList<>();
        for (JsonObject c : objects(b, "chapters")) {
            List<JsonObject> subjects = objects(c, "subjects");
            chapters.add(obj("id", num(c, "id", 0), "title", str(c, "title"), "chapterNumber", num(c, "chapterNumber", 0),
                    "countSubject", subjects.size(), "subjects", Learning.map(subjects, Videos::subjectDto)));
        }
        return Reply.ok(obj("id", num(b, "id", 0), "bookId", num(b, "id", 0), "title", str(b, "title"),
                "colorCode", str(b, "colorCode"), "imageUrl", str(b, "imageUrl"), "chapters", chapters));
    }

    /** VideoItem list of a book's teaser: its subjects' videos in order. */
    private Reply teaser(Req q) {
        JsonObject b = state.byId("books", q.queryLong("bookId", 0));
        if (b == null) throw new HttpError(404, "no such book");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : objects(b, "chapters"))
            for (JsonObject s : objects(c, "subjects"))
                out.add(obj("id", num(s, "id", 0), "chapterId", num(c, "id", 0), "bookId", num(b, "id", 0), "bookTitle", str(b, "title"),
                        "sectionId", num(s, "id", 0), "duration", num(s, "duration", 600), "videoUrl", streamUrl(num(s, "id", 0))));
        return Reply.ok(out);
    }

    // ---- exam solution videos ----

    static JsonObject mediaGroup(State state, long examId) {
        return state.find("examMediaGroups", "examId", examId);
    }

    /** Exam list of the grade field that ended (latest first); examDto names each one's media group. */
    private Reply examsWithVideos(Req q) {
        long userId = StubServer.ownId(q.user(), q.fieldLong("customerId", 0));
        LocalDateTime now = LocalDateTime.now();
        List<JsonObject> list = state.where("exams", e -> num(e, "gradeFieldId", 0) == q.fieldLong("gradeFieldId", 0)
                && date(e, "endDate").isBefore(now));
        list.sort(Comparator.comparing((JsonObject e) -> date(e, "endDate")).reversed());
        Learning learning = new Learning(state);
        return Reply.ok(Learning.map(list.stream().skip(q.fieldLong("skip", 0)).limit(q.fieldLong("take", 50)).toList(),
                e -> learning.examDto(e, userId)));
    }

    /** OnlineExamMediaGroupDTO: the group's videos in order, each with its stream URL. */
    private Reply solveVideos(Req q) {
        JsonObject g = state.byId("examMediaGroups", q.paramLong("examMediaGroupId"));
        if (g == null) throw new HttpError(404, "no such media group");
        List<JsonObject> videos = objects(g, "videos");
        videos.sort(Comparator.comparingLong(x -> num(x, "priority", 0)));
        return Reply.ok(obj("_id", String.valueOf(num(g, "id", 0)), "examId", num(g, "examId", 0),
                "examMediaGroupId", num(g, "id", 0), "examMediaGroupTitle", str(g, "title"),
                "examMediaGroupDescription", str(g, "description"),
                "videos", Learning.map(videos, x -> {
                    JsonObject dto = pick(x, "examMediaId", "examMediaTitle", "duration", "priority", "thumbnailPath");
                    dto.addProperty("videoUrl", streamUrl(num(x, "examMediaId", 0)));
                    dto.addProperty("isVisible", true);
                    return dto;
                })));
    }

    // ---- play lists ----

    /** The video with this media id: {seconds, free, file, key: the videoWatches field naming it}, or null. */
    private JsonObject media(long mediaId) {
        for (JsonObject c : state.where("courses", x -> true))
            for (JsonObject g : objects(c, "groups"))
                for (JsonObject i : objects(g, "items"))
                    if (num(i, "mediaId", 0) == mediaId)
                        return obj("seconds", num(i, "duration", 0), "free", State.bool(i, "isFree"), "file", str(i, "mediaUrl"), "key", "courseItemId");
        for (JsonObject b : state.where("books", x -> true))
            for (JsonObject c : objects(b, "chapters"))
                for (JsonObject s : objects(c, "subjects"))
                    if (num(s, "id", 0) == mediaId)
                        return obj("seconds", num(s, "duration", 600), "free", State.bool(s, "isFree"), "file", str(s, "videoUrl"), "key", "subjectId");
        for (JsonObject g : state.where("examMediaGroups", x -> true))
            for (JsonObject x : objects(g, "videos"))
                if (num(x, "examMediaId", 0) == mediaId)
                    return obj("seconds", num(x, "duration", 0), "free", State.bool(x, "isFree"), "file", str(x, "file"), "key", "examMediaId");
        return null;
    }

    /** A video the user has watched before (videoWatches keyed by course item, subject or exam video). */
    private boolean watched(long userId, long mediaId) {
        return state.ofUser("videoWatches", userId).stream().anyMatch(w -> num(w, "courseItemId", -1) == mediaId
                || num(w, "subjectId", -1) == mediaId || num(w, "examMediaId", -1) == mediaId);
    }

    /** The uses of the free plan's video allowance: the user's videoWatches of videos that are not free. */
    long allowanceUse(long userId) {
        return state.ofUser("videoWatches", userId).stream().map(w -> media(num(w, "courseItemId", num(w, "subjectId", num(w, "examMediaId", 0)))))
                .filter(m -> m != null && !State.bool(m, "free")).count();
    }

    /** Whether the user may watch the video: it is free, the user has a valid package or has watched it, or the
     *  free plan's video allowance has room (each use of it is a watch of a video that is not free). */
    boolean mayWatch(JsonObject user, long mediaId) {
        JsonObject m = media(mediaId);
        long userId = num(user, "id", 0), allowance = num(state.settings().getAsJsonObject("freemiumAllowance"), "videoCount", 0);
        return m != null && (State.bool(m, "free") || account.hasValidPackage(user) || watched(userId, mediaId)
                || allowanceUse(userId) < allowance);
    }

    /** The HLS play list of a video (10-second segments of its file), or HTTP 402 when a package is needed. A video
     *  granted through the free plan's allowance counts as a use now, not when the app reports a position. */
    private Reply playList(Req q) {
        JsonObject user = q.user();
        long mediaId = q.paramLong("videoId"), userId = num(user, "id", 0);
        JsonObject m = media(mediaId);
        if (m == null) throw new HttpError(404, "no such video");
        if (!mayWatch(user, mediaId)) throw new HttpError(402, "a package is needed for this video");
        if (!State.bool(m, "free") && !account.hasValidPackage(user) && !watched(userId, mediaId))
            state.insert("videoWatches", obj("userId", userId, str(m, "key"), mediaId));
        return hls(num(m, "seconds", 0), str(m, "file"), true);
    }

    private static Reply hls(long seconds, String file, boolean ended) {
        StringBuilder s = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n");
        for (long at = 0; at < seconds; at += 10)
            s.append("#EXTINF:").append(Math.min(10, seconds - at)).append(".0,\n").append(file).append("?t=").append(at).append('\n');
        if (ended) s.append("#EXT-X-ENDLIST\n");
        return new Reply(200, "application/vnd.apple.mpegurl", s.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    // ---- live classes ----

    private JsonObject live(JsonObject user, long liveId) {
        JsonObject l = state.byId("liveChats", liveId);
        if (l == null || num(l, "gradeFieldId", 0) != num(user, "gradeFieldId", -1)) throw new HttpError(404, "no such live class");
        return l;
    }

    private static boolean running(JsonObject l) {
        LocalDateTime now = LocalDateTime.now(), from = date(l, "broadcastDateTime");
        return !now.isBefore(from) && now.isBefore(from.plusMinutes(num(l, "durationMinutes", 60)));
    }

    /** The live class the user has joined (and not left), or an error. */
    private JsonObject member(Req q, long liveId) {
        JsonObject l = live(q.user(), liveId);
        long userId = num(q.user(), "id", 0);
        if (state.where("liveMembers", m -> num(m, "liveId", 0) == liveId && num(m, "userId", 0) == userId && !m.has("leftDate")).isEmpty())
            throw new HttpError(403, "not in this live class");
        return l;
    }

    /** Joins a running live class; before its start or after its end the envelope refuses it. */
    private Reply join(Req q) {
        long userId = StubServer.ownId(q.user(), q.fieldLong("userId", 0)), liveId = q.fieldLong("liveId", 0);
        JsonObject l = live(q.user(), liveId);
        if (!running(l)) return Reply.refuse(400, "this live class is not on air");
        state.remove("liveMembers", m -> num(m, "liveId", 0) == liveId && num(m, "userId", 0) == userId);
        state.insert("liveMembers", obj("liveId", liveId, "userId", userId, "joinDate", StubServer.now()));
        return Reply.ok(true);
    }

    /** LiveChatDetail: the class, its stream URL and how many are in it. */
    private JsonObject liveDetail(Req q, JsonObject l) {
        long liveId = num(l, "id", 0);
        return obj("id", liveId, "title", str(l, "title"), "masterName", str(l, "masterName"),
                "streamUrl", StubServer.current().baseUrl() + "api/v1/LiveChat/Stream/" + liveId,
                "onlineCount", state.where("liveMembers", m -> num(m, "liveId", 0) == liveId && !m.has("leftDate")).size());
    }

    /** The live play list: the segments broadcast so far (no end mark while on air). */
    private Reply liveStream(Req q) {
        JsonObject l = live(q.user(), q.paramLong("liveId"));
        if (date(l, "broadcastDateTime").isAfter(LocalDateTime.now())) throw new HttpError(404, "not on air yet");
        long seconds = java.time.Duration.between(date(l, "broadcastDateTime"), LocalDateTime.now()).getSeconds();
        return hls(Math.min(seconds, num(l, "durationMinutes", 60) * 60), "lives/" + num(l, "id", 0) + ".ts", !running(l));
    }

    /** LiveChatMessage: userType 2 for the teacher, 1 for a student. */
    private JsonObject messageDto(JsonObject m) {
        JsonObject u = state.byId("users", num(m, "userId", 0));
        return obj("id", num(m, "id", 0), "userType", num(m, "userType", 1),
                "userFullName", u == null ? str(m, "userFullName") : str(u, "firstName") + " " + str(u, "lastName"),
                "avatarImageUrl", u == null ? null : str(u, "avatarImgUrl"), "message", str(m, "message"));
    }

    /** LiveFullInformation: the messages after rowVersion, and the row version to ask from next. */
    private Reply messages(Req q) {
        long liveId = q.fieldLong("liveId", 0), after = q.fieldLong("rowVersion", 0);
        member(q, liveId);
        List<JsonObject> list = state.where("liveMessages", m -> num(m, "liveId", 0) == liveId && num(m, "id", 0) > after);
        long last = list.stream().mapToLong(m -> num(m, "id", 0)).max().orElse(after);
        return Reply.ok(obj("messages", Learning.map(list, this::messageDto), "rowVersion", last));
    }

    private Reply send(Req q) {
        long userId = StubServer.ownId(q.user(), q.fieldLong("userId", 0)), liveId = q.fieldLong("liveId", 0);
        member(q, liveId);
        String text = q.field("messageContent");
        if (text == null || text.isBlank()) throw new HttpError(400, "messageContent is empty");
        return Reply.ok(messageDto(state.insert("liveMessages", obj("liveId", liveId, "userId", userId, "userType", 1,
                "message", text.trim(), "sendDate", StubServer.now()))));
    }

    private Reply leave(Req q) {
        long userId = StubServer.ownId(q.user(), q.queryLong("userId", 0)), liveId = q.queryLong("liveId", 0);
        live(q.user(), liveId);
        List<JsonObject> in = state.where("liveMembers", m -> num(m, "liveId", 0) == liveId && num(m, "userId", 0) == userId && !m.has("leftDate"));
        in.forEach(m -> m.addProperty("leftDate", StubServer.now()));
        return Reply.ok(!in.isEmpty());
    }
}
