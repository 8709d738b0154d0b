/*
 * Holds the criteria for a book search: id lists for publishers, library series, authors and tags,
 * publication years, a title fragment, a grade field, paging, and a three-state school-system
 * choice. Callers fill it through setters and read it back through getters, and isFilterEmpty
 * tells whether any narrowing criterion is set. As a Parcelable it can pass between Android
 * components. writeToParcel writes the school-system state, the both-systems flag and the title,
 * and the Parcel constructor reads them back in that order.
 */
package ir.talneto.gajino.model.data.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SearchBookFilter implements Parcelable {

    /**
     * Lists start empty rather than null, so the getters return a usable list on a new filter;
     * setters may still replace a list with null, which isFilterEmpty treats as unset.
     */
    private ArrayList<Integer> years = new ArrayList<>();
    private ArrayList<Long> bookPublisherIds = new ArrayList<>();
    private ArrayList<Long> bookLibrarySeriesIds = new ArrayList<>();
    private ArrayList<Long> authorIds = new ArrayList<>();
    private ArrayList<Long> bookTagIds = new ArrayList<>();
    private int pageSize;
    private int pageNumber;
    private int gradeFieldId = 0;
    private final boolean isShow = true;
    private final boolean isActive = true;
    /**
     * Boxed so it can hold three states: null when no single system is chosen, or true or false
     * for one of the two systems.
     */
    private Boolean isOldSchoolSystem;
    private boolean isBothSystemSelected;
    private String bookTitleLikes;


    public SearchBookFilter() {
    }

    /**
     * Returns the stored list itself, so adding to the result changes this filter; the other list
     * getters behave the same way.
     */
    public ArrayList<Long> getAuthorIds() {
        return authorIds;
    }

    public ArrayList<Long> getBookLibrarySeriesIds() {
        return bookLibrarySeriesIds;
    }

    public ArrayList<Long> getBookPublisherIds() {
        return bookPublisherIds;
    }

    public ArrayList<Long> getBookTagIds() {
        return bookTagIds;
    }

    public String getBookTitleLikes() {
        return bookTitleLikes;
    }

    public int getGradeFieldId() {
        return gradeFieldId;
    }

    public Boolean getOldSchoolSystem() {
        return isOldSchoolSystem;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public ArrayList<Integer> getYears() {
        return years;
    }

    public boolean isBothSystemSelected() {
        return isBothSystemSelected;
    }

    /**
     * True when no list, year, title or single school system is set. Null lists and an empty title
     * both count as unset; paging, the grade field and the both-systems flag are not checked.
     */
    public boolean isFilterEmpty() {
        if (bookPublisherIds != null && !bookPublisherIds.isEmpty()) {
            return false;
        }
        if (bookTagIds != null && !bookTagIds.isEmpty()) {
            return false;
        }
        if (bookLibrarySeriesIds != null && !bookLibrarySeriesIds.isEmpty()) {
            return false;
        }
        if (authorIds != null && !authorIds.isEmpty()) {
            return false;
        }
        if (years != null && !years.isEmpty()) {
            return false;
        }
        return (bookTitleLikes == null || bookTitleLikes.isEmpty()) && isOldSchoolSystem == null;
    }

    public void setAuthorIds(ArrayList<Long> authorIds) {
        this.authorIds = authorIds;
    }

    public void setBookLibrarySeriesIds(ArrayList<Long> bookLibrarySeriesIds) {
        this.bookLibrarySeriesIds = bookLibrarySeriesIds;
    }

    public void setBookPublisherIds(ArrayList<Long> bookPublisherIds) {
        this.bookPublisherIds = bookPublisherIds;
    }

    public void setBookTagIds(ArrayList<Long> bookTagIds) {
        this.bookTagIds = bookTagIds;
    }

    public void setBookTitleLikes(String bookTitleLikes) {
        this.bookTitleLikes = bookTitleLikes;
    }

    public void setBothSystemSelected(boolean bothSystemSelected) {
        isBothSystemSelected = bothSystemSelected;
    }

    public void setGradeFieldId(int gradeFieldId) {
        this.gradeFieldId = gradeFieldId;
    }

    public void setOldSchoolSystem(Boolean oldSchoolSystem) {
        isOldSchoolSystem = oldSchoolSystem;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setYears(ArrayList<Integer> years) {
        this.years = years;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Encodes the three-state Boolean in one byte: null as 0, true as 1, false as 2. The
        // constructor maps 0 back to null, 1 to true and any other value to false, so 2 comes back
        // as false.
        dest.writeByte((byte) (isOldSchoolSystem == null ? 0 : isOldSchoolSystem ? 1 : 2));
        dest.writeByte((byte) (isBothSystemSelected ? 1 : 0));
        dest.writeString(bookTitleLikes);

    }

    /**
     * Android calls this creator to rebuild filters from a Parcel; createFromParcel goes through
     * the protected constructor.
     */
    public static final Creator<SearchBookFilter> CREATOR = new Creator<SearchBookFilter>() {
        @Override
        public SearchBookFilter createFromParcel(Parcel in) {
            return new SearchBookFilter(in);
        }

        @Override
        public SearchBookFilter[] newArray(int size) {
            return new SearchBookFilter[size];
        }
    };

    /**
     * Reads the values in exactly the order writeToParcel writes them; reordering one side without
     * the other would shift every later read. Fields not read here keep their initializers, for
     * example empty lists and a grade field of 0.
     */
    protected SearchBookFilter(Parcel in) {
        byte tmpIsOldSchoolSystem = in.readByte();
        isOldSchoolSystem = tmpIsOldSchoolSystem == 0 ? null : tmpIsOldSchoolSystem == 1;
        isBothSystemSelected = in.readByte() != 0;
        bookTitleLikes = in.readString();
    }
}
