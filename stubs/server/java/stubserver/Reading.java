// Stand-in for the app's remote API (not the real server): the book reader's keys, files, chunks
// and bookmarks.
package stubserver;

import static stubserver.State.num;
import static stubserver.State.obj;
import static stubserver.State.pick;
import static stubserver.State.str;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import stubserver.Router.HttpError;
import stubserver.Router.Reply;
import stubserver.Router.Req;

/** Routes and handlers of the book reader. Books are found by bookLibraryGradeFieldId; their PDFs
 *  are made from the book's record (one page per pageCount). Each user gets an AES key and IV per
 *  book (collection bookKeys), sent RSA-encrypted with book_public.pem, the public half of the
 *  app's Constants.PK; the whole file is sent encrypted with them, chunks are sent plain. */
final class Reading {
    static final int CHUNK_PAGES = 10, PREVIEW_PAGES = 5;
    private final State state;
    private final PublicKey bookKey;

    Reading(State state) {
        this.state = state;
        try {
            bookKey = Crypto.readPublicKey(Files.readString(State.locateDir().resolve("book_public.pem"), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("stubs/server/book_public.pem can't be read", e);
        }
    }

    void routes(Router r) {
        String v = "api/v{api-version}/";
        // UserEducationApi and the stream the reader downloads
        r.get(v + "BookLibrary/GenerateKeyIVForUser/{id}", this::keyIv);
        r.get("api/v1/Stream/GetBookLibrary/{id}", this::bookFile);
        r.get("books/{id}-preview.pdf", this::preview);
        // PackageApi: chunks and bookmarks
        r.get(v + "Package/GetBookChunk/{id}/{page}", this::chunk);
        r.get(v + "Bookmark/GetBookmarks/{id}", this::bookmarks);
        r.post(v + "Bookmark/AddBookmark", this::addBookmark);
        r.post(v + "Bookmark/RemoveBookmark/{bookmarkId}", this::removeBookmark);
    }

    private long uid(Req q) {
        return num(q.user(), "id", 0);
    }

    private JsonObject book(long bookLibraryGradeFieldId) {
        JsonObject b = state.find("books", "bookLibraryGradeFieldId", bookLibraryGradeFieldId);
        if (b == null) throw new HttpError(404, "no such book");
        return b;
    }

    /** The book of the path's id; HTTP 403 unless it is in the user's library. */
    private JsonObject ownBook(Req q) {
        JsonObject b = book(q.paramLong("id"));
        long userId = uid(q), bookId = num(b, "id", 0);
        if (state.where("userLibrary", l -> num(l, "userId", 0) == userId && num(l, "bookId", 0) == bookId).isEmpty())
            throw new HttpError(403, "the book is not in the user's library");
        return b;
    }

    /** The user's key and IV (Base64) for the book, made at the first request. */
    private JsonObject key(long userId, JsonObject book) {
        long bookId = num(book, "id", 0);
        for (JsonObject k : state.where("bookKeys", k -> num(k, "userId", 0) == userId && num(k, "bookId", 0) == bookId))
            return k;
        byte[] key = new byte[32], iv = new byte[16];
        State.RANDOM.nextBytes(key);
        State.RANDOM.nextBytes(iv);
        Base64.Encoder b64 = Base64.getEncoder();
        return state.insert("bookKeys", obj("userId", userId, "bookId", bookId, "Key", b64.encodeToString(key), "IV", b64.encodeToString(iv)));
    }

    private Reply keyIv(Req q) throws Exception {
        JsonObject k = key(uid(q), book(q.paramLong("id")));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, bookKey);
        byte[] json = Router.GSON.toJson(pick(k, "Key", "IV")).getBytes(StandardCharsets.UTF_8);
        return Reply.ok(Base64.getEncoder().encodeToString(rsa.doFinal(json)));
    }

    private Reply bookFile(Req q) throws Exception {
        JsonObject b = ownBook(q);
        JsonObject k = key(uid(q), b);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(str(k, "Key")), "AES"),
                new IvParameterSpec(Base64.getDecoder().decode(str(k, "IV"))));
        return new Reply(200, "application/octet-stream", aes.doFinal(pdf(b, 1, pages(b))));
    }

    /** The book's first PREVIEW_PAGES pages, plain, for anyone (the store's preview). */
    private Reply preview(Req q) {
        JsonObject b = book(q.paramLong("id"));
        return new Reply(200, "application/pdf", pdf(b, 1, Math.min(PREVIEW_PAGES, pages(b))));
    }

    private static int pages(JsonObject book) {
        return (int) Math.max(1, num(book, "pageCount", 1));
    }

    /** ChunkBooks: the CHUNK_PAGES-page part of the book that holds the page. */
    private Reply chunk(Req q) {
        JsonObject b = ownBook(q);
        int total = pages(b);
        int page = (int) Math.min(Math.max(1, q.paramLong("page")), total);
        int start = (page - 1) / CHUNK_PAGES * CHUNK_PAGES + 1, end = Math.min(start + CHUNK_PAGES - 1, total);
        return Reply.ok(obj("startPage", start, "endPage", end, "totalBookPage", total, "chunkBytes", null,
                "chunkBytesBase64", Base64.getEncoder().encodeToString(pdf(b, start, end))));
    }

    /** A PDF of the book's pages from..to, each showing the book's code and its page number. */
    static byte[] pdf(JsonObject book, int from, int to) {
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int p = from; p <= to; p++) kids.append(4 + 2 * (p - from)).append(" 0 R ");
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + (to - from + 1) + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int p = from; p <= to; p++) {
            String text = "BT /F1 24 Tf 72 720 Td (Book " + str(book, "code") + " - page " + p + ") Tj ET";
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * (p - from)) + " 0 R >>");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) out.append(String.format("%010d 00000 n \n", offset));
        out.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- bookmarks ----

    /** BookmarkList: the user's bookmarks of the book, by page. */
    private Reply bookmarks(Req q) {
        long userId = uid(q), bookId = num(book(q.paramLong("id")), "id", 0);
        List<JsonObject> marks = state.where("bookmarks", m -> num(m, "userId", 0) == userId && num(m, "bookId", 0) == bookId);
        marks.sort(Comparator.comparingLong(m -> num(m, "pageNumber", 0)));
        List<Long> pages = new ArrayList<>();
        List<JsonObject> dtos = new ArrayList<>();
        for (JsonObject m : marks) {
            pages.add(num(m, "pageNumber", 0));
            dtos.add(pick(m, "id", "title", "pageNumber"));
        }
        return Reply.ok(obj("pageNumbers", pages, "bookMarks", dtos, "chapters", List.of()));
    }

    private Reply addBookmark(Req q) {
        JsonObject b = book(q.fieldLong("bookLibraryGradeFieldId", 0));
        long page = q.fieldLong("pageNumber", 0);
        String title = q.field("title");
        if (page < 1 || page > pages(b)) throw new HttpError(400, "no page " + page + " in the book");
        if (title == null || title.isBlank()) throw new HttpError(400, "the title is empty");
        JsonObject m = state.insert("bookmarks", obj("userId", uid(q), "bookId", num(b, "id", 0), "pageNumber", page, "title", title.trim()));
        return Reply.ok((int) num(m, "id", 0));
    }

    private Reply removeBookmark(Req q) {
        long userId = uid(q), id = q.paramLong("bookmarkId");
        if (!state.remove("bookmarks", m -> num(m, "userId", 0) == userId && num(m, "id", 0) == id))
            throw new HttpError(404, "no such bookmark");
        return Reply.ok((int) id);
    }
}
