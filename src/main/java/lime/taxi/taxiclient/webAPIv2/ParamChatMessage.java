package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

/**
 * A message of an order's chat (ParamRespOrderChat.messages).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamChatMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Compared with ParamRespOrderInfo.lastChatMessageId.
     */
    private String id;
    private String text;
    private Date date;
    /**
     * 1 sent by the client, 2 sent by the driver, 3 a change of the order's state.
     */
    private int type;

    public ParamChatMessage() {
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public Date getDate() {
        return date;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "ParamChatMessage{" +
                "id='" + id + '\'' +
                ", text='" + text + '\'' +
                ", date=" + date +
                ", type=" + type +
                '}';
    }
}
