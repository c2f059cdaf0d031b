/*
 * Describes one entry of the info message list: its text, its time and its status flags. It is
 * read from JSON and carried inside ParamRespInfoMessageList.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

/**
 * An info message of the message list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRespInfoMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so it stays null when the JSON omits it, and unboxing it without a check throws.
     */
    private Long id;
    private String title;
    private String subtitle;
    /**
     * A java.util.Date; how the JSON value becomes a Date depends on the mapper's date settings.
     */
    private Date date;
    /**
     * The three flags are primitives, so each reads as false when its key is absent.
     */
    private boolean read;
    private boolean important;
    private boolean archived;

    public ParamRespInfoMessage() {
    }

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Date getDate() {
        return date;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isImportant() {
        return important;
    }

    public boolean isArchived() {
        return archived;
    }

    @Override
    public String toString() {
        return "ParamRespInfoMessage{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", date=" + date +
                ", read=" + read +
                ", important=" + important +
                ", archived=" + archived +
                '}';
    }
}
