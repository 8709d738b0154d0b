package ir.talneto.gajino.model.data.dto;

/**
 * A book of the user's grade field. selected and isChecked are local UI flags (Kotlin callers
 * reach selected both as selected and as isSelected); bookCount is null when the server sends
 * no count.
 */
public class Book {

    public long id;
    public String title;
    public String colorCode;
    public String iconURL;
    public String imageUrl;
    public Integer bookCount;
    public boolean selected;
    public boolean isChecked;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
