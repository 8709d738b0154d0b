package ir.talneto.gajino.model.data.dto;

/**
 * A row of the flattened journey list. type tells the row kind (0 subject header, 1 exercise,
 * 2 quiz, 3 book, 4 video, 5 chapter exam) and data holds what the row opens.
 */
public class JourneyItem {

    public final int type;
    public final String title;
    public String description;
    public boolean firstSectionItem;
    public Object data;

    public JourneyItem(int type, String title) {
        this.type = type;
        this.title = title;
    }
}
