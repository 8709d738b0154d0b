package ir.talneto.gajino.model.data.dto;

import java.io.Serializable;

/**
 * A subscription package, either for sale or owned by the user. Prices are in rials. For an
 * owned package isValid says whether it is still active, daysLeft counts down from userCredit
 * days, and userPackageId identifies the user's copy.
 */
public class Package implements Serializable {

    public long id;
    public long userPackageId;
    public long gradeId;
    public long fieldId;
    public String gradeTitle;
    public String fieldTitle;
    public String packageTitle;
    public long basePrice;
    public long finalPrice;
    public int packageStarCount;
    public boolean isValid;
    public int daysLeft;
    public int userCredit;
    public String imageUrl;
    public String logoUrl;
    public String bannerUrl;
    public String colorCode;
    public String badgeText;
    public String itemListText;
}
