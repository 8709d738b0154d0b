package ir.talneto.gajino.model.data.dto;

/**
 * One step of a journey subject. type 0 is a video, 1 a textbook page, 2 a textbook exercise and
 * 3 a two-option quiz; only the first element of the matching array is used.
 */
public class JourneyNode {

    public int type;
    public VideoItem[] videos;
    public Document[] books;
    public Document[] exercises;
}
