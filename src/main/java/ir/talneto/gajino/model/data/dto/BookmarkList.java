package ir.talneto.gajino.model.data.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * The bookmarks of one book: pageNumbers lists every bookmarked page, bookMarks holds the
 * bookmarks of a book without chapters and chapters those of a book with chapters. The lists
 * start empty; pageNumbers may still come back null from the server.
 */
public class BookmarkList {

    public ArrayList<Integer> pageNumbers = new ArrayList<>();
    public ArrayList<BookmarkModel> bookMarks = new ArrayList<>();
    public ArrayList<Chapter> chapters = new ArrayList<>();

    /**
     * Equal when id, title and pageNumber are equal.
     */
    public static class BookmarkModel implements Serializable {

        public Integer id;
        public String title;
        public int pageNumber;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof BookmarkModel)) return false;
            BookmarkModel that = (BookmarkModel) o;
            return pageNumber == that.pageNumber
                    && Objects.equals(id, that.id)
                    && Objects.equals(title, that.title);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, title, pageNumber);
        }
    }
}
