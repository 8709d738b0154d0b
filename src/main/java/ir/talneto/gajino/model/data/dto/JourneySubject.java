package ir.talneto.gajino.model.data.dto;

import java.util.List;

/**
 * A subject of a journey chapter; each node is one step (video, book, exercise or quiz).
 */
public class JourneySubject {

    public long id;
    public long sectionId;
    public String title;
    public List<JourneyNode> nodes;
}
