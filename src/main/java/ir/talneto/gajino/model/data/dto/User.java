package ir.talneto.gajino.model.data.dto;

import java.io.Serializable;

/**
 * The signed-in user's profile. starCount is null when the server sends no star count.
 */
public class User implements Serializable {

    public long id;
    public String firstName;
    public String lastName;
    public String mobileNumber;
    public String avatarImgUrl;
    public long gradeId;
    public long fieldId;
    public long gradeFieldId;
    public String gradeName;
    public String fieldName;
    public Integer starCount;
}
