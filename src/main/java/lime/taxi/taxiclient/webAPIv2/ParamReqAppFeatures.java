/*
 * Holds one flag that tells the server whether this client supports order chat.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Features this client supports (ParamReqUpdateClientInfo.appFeatures).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqAppFeatures implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A boolean field defaults to false, so the flag stays off unless setChat(true) is called.
     */
    private boolean chat;

    public ParamReqAppFeatures() {
    }

    public boolean isChat() {
        return chat;
    }

    public void setChat(boolean chat) {
        this.chat = chat;
    }

    @Override
    public String toString() {
        return "ParamReqAppFeatures{" +
                "chat=" + chat +
                '}';
    }
}
