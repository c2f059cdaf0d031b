/*
 * Carries one feedback message to the server: the auth record, the order refid, an optional
 * subject and the message text. All four values come in through the four-argument constructor and
 * are then only read, as the class has no setters.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Request body of ITaxiClientAPI.sendFeedbackMessage.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqFeedbackMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private ParamReqAuthRec authrec;
    private String refid;
    /**
     * Title of the chosen ParamFeedbackTheme, or null.
     */
    private String subject;
    private String message;

    public ParamReqFeedbackMessage() {
    }

    /**
     * Arguments follow the field order; subject and message are both Strings, so swapping them
     * still compiles but sends the message text as the subject.
     */
    public ParamReqFeedbackMessage(ParamReqAuthRec authrec, String refid, String subject, String message) {
        this.authrec = authrec;
        this.refid = refid;
        this.subject = subject;
        this.message = message;
    }

    public ParamReqAuthRec getAuthrec() {
        return authrec;
    }

    public String getRefid() {
        return refid;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ParamReqFeedbackMessage{" +
                "authrec=" + authrec +
                ", refid='" + refid + '\'' +
                ", subject='" + subject + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
