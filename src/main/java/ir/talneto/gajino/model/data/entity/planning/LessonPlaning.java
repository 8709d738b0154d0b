package ir.talneto.gajino.model.data.entity.planning;

import java.util.ArrayList;

/**
 * One lesson of a day's plan. isChecked is sent by the server and toggled by the user; expanded
 * is a local UI flag (Kotlin callers reach it both as expanded and as isExpanded).
 */
public class LessonPlaning {

    public Integer lessonPlaningId;
    public String bookTitle;
    public String description;
    public int doTime;
    public boolean isChecked;
    public boolean isEditable;
    public boolean expanded;
    public ArrayList<LessonPlaningItem> lessonPlaningItem;

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
