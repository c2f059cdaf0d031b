package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A message of a feedback conversation (ParamRespFeedbackData.messages).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamFeedbackMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String messageHtml;
    /**
     * Time of the message, in milliseconds since the epoch.
     */
    private long ts;
    /**
     * True when the dispatcher wrote it, false when the user did.
     */
    private boolean dispatcher;

    public ParamFeedbackMessage() {
    }

    public String getMessageHtml() {
        return messageHtml;
    }

    public long getTs() {
        return ts;
    }

    public boolean isDispatcher() {
        return dispatcher;
    }

    @Override
    public String toString() {
        return "ParamFeedbackMessage{" +
                "messageHtml='" + messageHtml + '\'' +
                ", ts=" + ts +
                ", dispatcher=" + dispatcher +
                '}';
    }
}
