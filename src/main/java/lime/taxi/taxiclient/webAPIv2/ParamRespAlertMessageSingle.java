/*
 * Holds one alert message from the server: its id, title, subtitle and optional date, read through
 * getters only.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

/**
 * An alert message (ParamRespAlertMessages.messages).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRespAlertMessageSingle implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * What markAlertMessageRead takes.
     */
    private long id;
    private String title;
    private String subtitle;
    /**
     * May be null.
     */
    private Date date;

    public ParamRespAlertMessageSingle() {
    }

    /**
     * A primitive long, so a reply without an id gives 0 rather than null.
     */
    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Returns the stored Date itself, so a caller that changes it changes this message too.
     */
    public Date getDate() {
        return date;
    }

    @Override
    public String toString() {
        return "ParamRespAlertMessageSingle{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", date=" + date +
                '}';
    }
}
