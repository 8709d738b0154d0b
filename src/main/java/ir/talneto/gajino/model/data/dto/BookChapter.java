package ir.talneto.gajino.model.data.dto;

import java.io.Serializable;

/**
 * A chapter of a desk book. userAttainment is filled in on the client after the chapters load;
 * checked is a local selection flag.
 */
public class BookChapter implements Serializable {

    public long id;
    public String title;
    public int chapterNumber;
    public int score;
    public int countSubject;
    public BookSubject[] subjects;
    public UserAttainment userAttainment;
    public boolean checked;
}
