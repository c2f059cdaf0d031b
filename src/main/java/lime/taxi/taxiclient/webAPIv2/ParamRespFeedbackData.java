/*
 * Holds the messages of one order's feedback conversation as the server returns them. Unknown JSON
 * keys are ignored, and the object can be serialized whole.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of ITaxiClientAPI.getFeedbackData: the feedback conversation about an order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRespFeedbackData implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Oldest first.
     */
    private List<ParamFeedbackMessage> messages = new ArrayList<>();

    public ParamRespFeedbackData() {
    }

    /**
     * Returns the field itself, not a copy, so a caller that changes the list changes this reply.
     */
    public List<ParamFeedbackMessage> getMessages() {
        return messages;
    }

    @Override
    public String toString() {
        return "ParamRespFeedbackData{" +
                "messages=" + messages +
                '}';
    }
}
