package ir.talneto.gajino.model.data.dto;

/**
 * A generic id-and-title item (grades, fields, filters, banners). isSelected is a local UI flag;
 * imageUrl is only sent for banners.
 */
public class CommonResponseModel {

    public long id;
    public String title;
    public boolean isSelected;
    public String imageUrl;

    public CommonResponseModel(long id, String title) {
        this.id = id;
        this.title = title;
    }

    public CommonResponseModel(long id, String title, boolean isSelected) {
        this(id, title);
        this.isSelected = isSelected;
    }
}
