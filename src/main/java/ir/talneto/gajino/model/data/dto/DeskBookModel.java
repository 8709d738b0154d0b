package ir.talneto.gajino.model.data.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A book on the user's desk with its chapters. bookId is boxed because it may be missing.
 * selected, checked (some chapter is checked) and updatedUserAttainments are local flags that the
 * server does not send.
 */
public class DeskBookModel implements Serializable {

    public long id;
    public Integer bookId;
    public String title;
    public String colorCode;
    public String imageUrl;
    public String iconURL;
    public List<BookChapter> chapters;
    public boolean selected;
    public boolean updatedUserAttainments;
    private boolean checked;

    public List<BookChapter> getChapters() {
        return chapters;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
