package ir.talneto.gajino.model.data.dto;

import java.io.Serializable;

/**
 * A PDF to open: a whole book, a chapter or a page range. documentType tells the PDF screen how
 * to load it (2 is a whole library book); fromPage and toPage are null when the whole file is
 * shown. sectionId is set when the document is opened from a journey subject. The int and long
 * constructors both exist because Kotlin callers pass either.
 */
public class Document implements Serializable {

    public long id;
    public String name;
    public String section;
    public String url;
    public int documentType;
    public long sectionId;
    public Integer fromPage;
    public Integer toPage;

    public Document(int id, String name) {
        this((long) id, name);
    }

    public Document(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Document(int id, String name, String url) {
        this(id, name);
        this.url = url;
    }
}
