// Stand-in for the app's remote API (not the real server): the book store, the user's library,
// book chapters, bookmarks by chapter and likes (the reader's bookmark calls are in Reading).
package stubserver;

import static stubserver.State.bool;
import static stubserver.State.num;
import static stubserver.State.obj;
import static stubserver.State.objects;
import static stubserver.State.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import stubserver.Router.HttpError;
import stubserver.Router.Reply;
import stubserver.Router.Req;

/** Routes and handlers of the book store and the library. Seed collections: books, bookDetails (the
 *  store's data of a book: series, publisher, authors, tags, year, school system, interactive),
 *  bookSeries, bookPublishers, bookAuthors, bookTags, userLibrary, bookmarks, contentLikes. */
final class Library {
    private final State state;
    private final Learning learning;

    Library(State state) {
        this.state = state;
        this.learning = new Learning(state);
    }

    void routes(Router r) {
        String v = "api/v{api-version}/BookLibrary/";
        // the store
        r.post(v + "GetPaginatedBookLibraryListByGradeFieldAsync", q -> page(q, b -> true));
        r.post(v + "GetFilteredAndPaginatedBookLibraryByGradeFieldAsync", q -> page(q, filter(q)));
        r.get(v + "GetFiltersData", q -> Reply.ok(filtersData(q.user())));
        r.get(v + "GetBookLibraryTags", q -> Reply.ok(Learning.map(state.where("bookTags", t -> true),
                t -> State.pick(t, "id", "title", "description", "iconUrl"))));
        r.post(v + "GetBooksByTags", this::booksByTags);
        r.get(v + "GetBookInfo/{bookLibraryId}", q -> Reply.ok(bookInfo(q.user(), book(q.paramLong("bookLibraryId")))));
        r.get(v + "GetChapters/{bookLibraryId}", q -> Reply.ok(Learning.map(objects(book(q.paramLong("bookLibraryId")), "chapters"),
                c -> chapterDto(book(q.paramLong("bookLibraryId")), c))));
        // the user's library
        r.get(v + "GetUserLibraryStateInfo", q -> Reply.ok(stateInfo(q.user())));
        r.post(v + "AddBookInLibraryForUser/{bookLibraryGradeFieldId}",
                q -> add(q.user(), List.of(q.paramLong("bookLibraryGradeFieldId"))));
        r.post(v + "AddBulkBookInLibraryForUser", q -> add(q.user(), longs(q.json().get("bookLibraryGradeFieldIds"))));
        r.add("DELETE", v + "RemoveBookFromUserBookLibrary/{bookId}", this::remove);
        // bookmarks and likes
        r.get("api/v{api-version}/BookMarks/getBookMarks?bookLibraryGradeFieldId", this::bookmarks);
        r.post("api/v{api-version}/Video/AddUserContentLike", this::like);
    }

    private long uid(JsonObject user) {
        return num(user, "id", 0);
    }

    /** The book with the id (bookLibraryId), or HTTP 404. */
    private JsonObject book(long id) {
        JsonObject b = state.byId("books", id);
        if (b == null) throw new HttpError(404, "no book " + id);
        return b;
    }

    private JsonObject details(JsonObject book) {
        return state.find("bookDetails", "bookId", num(book, "id", 0));
    }

    private static List<Long> longs(JsonElement e) {
        List<Long> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsLong());
        return out;
    }

    private boolean owns(JsonObject user, long bookId) {
        return state.ofUser("userLibrary", uid(user)).stream().anyMatch(l -> num(l, "bookId", 0) == bookId);
    }

    // ---- the store ----

    /** BookLibraryList: the store books of the user's grade field that pass the test, one page. */
    private Reply page(Req q, Predicate<JsonObject> test) {
        long gf = num(q.user(), "gradeFieldId", 0);
        List<JsonObject> list = state.where("books", b -> num(b, "gradeFieldId", -1) == gf && details(b) != null && test.test(b));
        long size = Math.max(1, q.fieldLong("pageSize", 10)), number = Math.max(1, q.fieldLong("pageNumber", 1));
        return Reply.ok(obj("bookLibraryList", Learning.map(list.stream().skip((number - 1) * size).limit(size).toList(), this::storeBookDto),
                "totalCount", list.size()));
    }

    /** LibraryBook. */
    private JsonObject storeBookDto(JsonObject b) {
        return obj("bookLibraryId", num(b, "id", 0), "bookTitle", str(b, "title"), "seriesTitle", str(b, "serieTitle"),
                "iconUrl", str(b, "iconUrl"), "bookLibraryGradeFieldId", num(b, "bookLibraryGradeFieldId", 0));
    }

    /** SearchBookFilter: a list that is empty or missing does not narrow; the school system only when one was chosen. */
    private Predicate<JsonObject> filter(Req q) {
        JsonObject f = q.json();
        String title = str(f, "bookTitleLikes");
        Set<Long> years = Set.copyOf(longs(f.get("years"))), publishers = Set.copyOf(longs(f.get("bookPublisherIds"))),
                series = Set.copyOf(longs(f.get("bookLibrarySeriesIds"))), authors = Set.copyOf(longs(f.get("authorIds"))),
                tags = Set.copyOf(longs(f.get("bookTagIds")));
        boolean bySystem = f.has("isOldSchoolSystem") && !f.get("isOldSchoolSystem").isJsonNull() && !bool(f, "isBothSystemSelected");
        return b -> {
            JsonObject d = details(b);
            return (title == null || title.isBlank() || str(b, "title").contains(title.trim()))
                    && (years.isEmpty() || years.contains(num(d, "publishYear", 0)))
                    && (publishers.isEmpty() || publishers.contains(num(d, "publisherId", 0)))
                    && (series.isEmpty() || series.contains(num(d, "seriesId", 0)))
                    && (authors.isEmpty() || longs(d.get("authorIds")).stream().anyMatch(authors::contains))
                    && (tags.isEmpty() || longs(d.get("tagIds")).stream().anyMatch(tags::contains))
                    && (!bySystem || bool(d, "isOldSchoolSystem") == bool(f, "isOldSchoolSystem"));
        };
    }

    /** BookFilterData: what the store books of the user's grade field offer. */
    private JsonObject filtersData(JsonObject user) {
        List<JsonObject> ds = state.where("books", b -> num(b, "gradeFieldId", -1) == num(user, "gradeFieldId", 0) && details(b) != null)
                .stream().map(this::details).toList();
        Set<Long> years = ds.stream().map(d -> num(d, "publishYear", 0)).collect(Collectors.toCollection(java.util.TreeSet::new));
        return obj("bookPublishers", titles("bookPublishers", ds, "publisherId"), "bookTags", titles("bookTags", ds, "tagIds"),
                "bookSeries", titles("bookSeries", ds, "seriesId"), "bookAuthors", titles("bookAuthors", ds, "authorIds"),
                "bookYears", years.stream().map(y -> obj("id", y)).toList());
    }

    /** {id, title} of the collection's entries that the details name in field (one id or a list). */
    private List<JsonObject> titles(String collection, List<JsonObject> details, String field) {
        Set<Long> ids = new java.util.HashSet<>();
        for (JsonObject d : details) {
            if (d.get(field).isJsonArray()) ids.addAll(longs(d.get(field)));
            else ids.add(num(d, field, 0));
        }
        return Learning.map(state.where(collection, o -> ids.contains(num(o, "id", 0))), o -> State.pick(o, "id", "title"));
    }

    /** BookResultByCategory list: the store books of the user's grade field by series, those of
     *  the series seriesId (-1: any) that have one of the tags (none given: any). */
    private Reply booksByTags(Req q) {
        long seriesId = q.queryLong("seriesId", -1);
        Set<Long> tags = Set.copyOf(longs(q.jsonArray()));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : state.where("bookSeries", s -> seriesId < 0 || num(s, "id", 0) == seriesId)) {
            List<JsonObject> books = state.where("books", b -> num(b, "gradeFieldId", -1) == num(q.user(), "gradeFieldId", 0)
                    && details(b) != null && num(details(b), "seriesId", 0) == num(s, "id", 0)
                    && (tags.isEmpty() || longs(details(b).get("tagIds")).stream().anyMatch(tags::contains)));
            if (!books.isEmpty())
                out.add(obj("seriesId", num(s, "id", 0), "seriesTitle", str(s, "title"), "booksList", Learning.map(books, this::storeBookDto)));
        }
        return Reply.ok(out);
    }

    /** LibraryBookInfo: the book with its store data, the user's like and whether the user has it. */
    private JsonObject bookInfo(JsonObject user, JsonObject b) {
        JsonObject d = details(b);
        JsonObject gf = state.byId("gradeFields", num(b, "gradeFieldId", 0));
        String gradeField = str(state.byId("grades", num(gf, "gradeId", 0)), "name") + " " + str(state.byId("fields", num(gf, "fieldId", 0)), "name");
        JsonObject full = obj("bookLibraryId", num(b, "id", 0), "bookLibraryGradeFieldId", num(b, "bookLibraryGradeFieldId", 0),
                "bookTitle", str(b, "title"), "seriesTitle", str(b, "serieTitle"), "gradeFieldTitle", gradeField,
                "edition", str(d, "edition"), "volumeOfFile", str(d, "volumeOfFile"),
                "fullDescription", "<p>" + str(b, "shortDescription") + "</p>", "iconUrl", str(b, "iconUrl"),
                "filePreviewUrl", StubServer.current().baseUrl() + "books/" + num(b, "bookLibraryGradeFieldId", 0) + "-preview.pdf", "pageCount", num(b, "pageCount", 0),
                "isOldSchoolSystem", bool(d, "isOldSchoolSystem"), "isInteractive", bool(d, "isInteractive"));
        JsonObject like = like(user, 2, num(b, "id", 0));
        return obj("fullDetail", full, "likeDislike", obj("likeCount", num(like, "likeCount", 0), "isUserLiked", bool(like, "like"),
                        "isUserDisLiked", bool(like, "disLike")),
                "authors", Learning.map(state.where("bookAuthors", a -> longs(d == null ? null : d.get("authorIds")).contains(num(a, "id", 0))),
                        a -> obj("authorFullName", str(a, "title"))),
                "tags", Learning.map(state.where("bookTags", t -> longs(d == null ? null : d.get("tagIds")).contains(num(t, "id", 0))),
                        t -> obj("title", str(t, "title"))),
                "hasBookBefore", owns(user, num(b, "id", 0)));
    }

    /** LibraryChapter: a chapter of the book with its pages in the book's PDF. */
    private JsonObject chapterDto(JsonObject b, JsonObject c) {
        long from = num(c, "fromPage", 1), to = num(c, "toPage", from);
        return obj("id", num(c, "id", 0), "bookLibraryId", num(b, "id", 0), "title", str(c, "title"), "code", str(b, "code") + "-" + num(c, "chapterNumber", 0),
                "mainCode", str(b, "code"), "description", "", "fileUrlPrefix", "books/" + num(b, "bookLibraryGradeFieldId", 0),
                "fromPageInPdf", from, "toPageInPdf", to, "pageCount", to - from + 1, "priority", num(c, "chapterNumber", 0),
                "isActive", true, "isShow", true);
    }

    // ---- the user's library ----

    /** LibraryStateInfo: a free user may hold the free plan's number of books. */
    private JsonObject stateInfo(JsonObject user) {
        boolean paid = !new Account(state).valid(user).isEmpty();
        long limit = paid ? state.setting("packageLibraryCount", 50)
                : num(state.settings().getAsJsonObject("freemiumAllowance"), "libraryCount", 0);
        return obj("limitCount", limit, "userBookCount", state.ofUser("userLibrary", uid(user)).size(),
                "packageTypeTitle", paid ? "اشتراک" : "رایگان");
    }

    /** Adds the books (by bookLibraryGradeFieldId) while the user has room: a free user who has
     *  none left is refused with 406, a user with a package gets false. */
    private Reply add(JsonObject user, List<Long> gradeFieldIds) {
        List<JsonObject> books = new ArrayList<>();
        for (long id : gradeFieldIds) {
            JsonObject b = state.find("books", "bookLibraryGradeFieldId", id);
            if (b == null || details(b) == null) throw new HttpError(404, "no book " + id);
            if (!owns(user, num(b, "id", 0)) && !books.contains(b)) books.add(b);
        }
        JsonObject info = stateInfo(user);
        if (num(info, "userBookCount", 0) + books.size() > num(info, "limitCount", 0))
            return str(info, "packageTypeTitle").equals("رایگان") ? Reply.envelope(406, 406, null, "free plan library is full") : Reply.ok(false);
        for (JsonObject b : books)
            state.insert("userLibrary", obj("userId", uid(user), "bookId", num(b, "id", 0), "addedDate", StubServer.now()));
        return Reply.ok(true);
    }

    private Reply remove(Req q) {
        JsonObject b = book(q.paramLong("bookId"));
        if (!state.remove("userLibrary", l -> num(l, "userId", 0) == uid(q.user()) && num(l, "bookId", 0) == num(b, "id", 0)))
            throw new HttpError(404, "not in the library");
        return Reply.ok(storeBookDto(b));
    }

    // ---- bookmarks and likes ----

    private static JsonObject bookmarkDto(JsonObject m) {
        return State.pick(m, "id", "title", "pageNumber");
    }

    /** BookmarkResult: the user's bookmarks of the book, by chapter for an interactive book. */
    private Reply bookmarks(Req q) {
        JsonObject b = state.find("books", "bookLibraryGradeFieldId", q.queryLong("bookLibraryGradeFieldId", -1));
        if (b == null) throw new HttpError(404, "no such book");
        List<JsonObject> marks = state.where("bookmarks", m -> num(m, "userId", 0) == uid(q.user()) && num(m, "bookId", 0) == num(b, "id", 0));
        marks.sort(java.util.Comparator.comparingLong(m -> num(m, "pageNumber", 0)));
        boolean interactive = bool(details(b), "isInteractive");
        JsonArray chapters = new JsonArray();
        if (interactive)
            for (JsonObject c : objects(b, "chapters")) {
                List<JsonObject> in = marks.stream().filter(m -> Learning.chapterAt(b, num(m, "pageNumber", 0)) == c).toList();
                if (!in.isEmpty()) chapters.add(obj("id", num(c, "id", 0), "priority", num(c, "chapterNumber", 0), "title", str(c, "title"),
                        "bookMarks", Learning.map(in, Library::bookmarkDto)));
            }
        JsonObject gf = state.byId("gradeFields", num(b, "gradeFieldId", 0));
        return Reply.ok(obj("bookLibraryGradeFieldId", num(b, "bookLibraryGradeFieldId", 0), "bookLibraryId", num(b, "id", 0),
                "bookLibraryIsInteractive", interactive, "bookLibraryTitle", str(b, "title"), "chapters", chapters,
                "bookMarks", Learning.map(interactive ? List.of() : marks, Library::bookmarkDto),
                "fieldTitle", str(state.byId("fields", num(gf, "fieldId", 0)), "name"), "gradeTitle", str(state.byId("grades", num(gf, "gradeId", 0)), "name"),
                "pageNumbers", marks.stream().map(m -> num(m, "pageNumber", 0)).toList(), "userBookLibraryId", String.valueOf(num(b, "id", 0))));
    }

    /** LibraryBookWithBookmark, with the user's like of the book and whether it is read by chapter. */
    JsonObject shelfBookDto(JsonObject user, JsonObject b) {
        JsonObject dto = learning.libraryBookDto(b), like = like(user, 2, num(b, "id", 0));
        dto.add("likeCount", like.get("likeCount"));
        dto.add("isUserLiked", like.get("like"));
        dto.add("isUserDisLiked", like.get("disLike"));
        dto.addProperty("bookLibraryIsInteractive", bool(details(b), "isInteractive"));
        return dto;
    }

    /** UserContentLike of the user for the content, with the content's like count (its seed count plus the users' likes). */
    JsonObject like(JsonObject user, long type, long contentId) {
        JsonObject mine = state.where("contentLikes", l -> num(l, "userId", 0) == uid(user) && num(l, "contentType", 0) == type
                && num(l, "contentId", 0) == contentId).stream().findFirst().orElse(obj("like", false, "disLike", false));
        long base = type == 2 ? num(state.byId("books", contentId), "likeCount", 0) : 0;
        long likes = state.where("contentLikes", l -> num(l, "contentType", 0) == type && num(l, "contentId", 0) == contentId && bool(l, "like")).size();
        return obj("id", num(mine, "id", 0), "contentType", type, "contentId", contentId, "userId", uid(user), "mediaType", 0,
                "likeCount", base + likes, "like", bool(mine, "like"), "disLike", bool(mine, "disLike"));
    }

    private Reply like(Req q) {
        long type = q.fieldLong("contentType", 0), contentId = q.fieldLong("contentId", 0);
        if (type == 2) book(contentId);
        if (bool(q.json(), "like") && bool(q.json(), "disLike")) throw new HttpError(400, "like and dislike at once");
        state.remove("contentLikes", l -> num(l, "userId", 0) == uid(q.user()) && num(l, "contentType", 0) == type && num(l, "contentId", 0) == contentId);
        state.insert("contentLikes", obj("userId", uid(q.user()), "contentType", type, "contentId", contentId,
                "like", bool(q.json(), "like"), "disLike", bool(q.json(), "disLike")));
        return Reply.ok(like(q.user(), type, contentId));
    }
}
