package ir.talneto.gajino.model.data.dto;

import java.io.Serializable;

/**
 * One option of a quiz question; answers holds the option's HTML text.
 */
public class Answer implements Serializable {

    public long answerId;
    public long questionId;
    public String answers;
    public boolean answerIsTrue;
}
