/*
 * Holds the messages of one order's chat as the server returns them, read from JSON with unknown
 * keys ignored.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of ITaxiClientAPI.getOrderChat: the chat of an order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRespOrderChat implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Starts empty, so an order with no chat gives an empty list instead of null.
     */
    private List<ParamChatMessage> messages = new ArrayList<>();

    public ParamRespOrderChat() {
    }

    public List<ParamChatMessage> getMessages() {
        return messages;
    }

    @Override
    public String toString() {
        return "ParamRespOrderChat{" +
                "messages=" + messages +
                '}';
    }
}
