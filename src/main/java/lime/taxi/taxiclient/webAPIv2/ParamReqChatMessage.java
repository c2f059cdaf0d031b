/*
 * Request that sends one chat message text for the order with the given refid, together with the
 * auth record. It is filled once through the three-argument constructor and has no setters, so it
 * cannot be changed after it is built.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Request body of ITaxiClientAPI.sendChatMessage.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqChatMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private ParamReqAuthRec authrec;
    private String refid;
    private String message;

    /**
     * Leaves all three fields null; used when the object is deserialized.
     */
    public ParamReqChatMessage() {
    }

    /**
     * Arguments go in field order: auth record, order refid, then the message text.
     */
    public ParamReqChatMessage(ParamReqAuthRec authrec, String refid, String message) {
        this.authrec = authrec;
        this.refid = refid;
        this.message = message;
    }

    public ParamReqAuthRec getAuthrec() {
        return authrec;
    }

    public String getRefid() {
        return refid;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ParamReqChatMessage{" +
                "authrec=" + authrec +
                ", refid='" + refid + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
