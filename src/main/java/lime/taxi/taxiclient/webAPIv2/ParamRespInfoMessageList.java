/*
 * Holds one page of info messages together with a flag that tells whether more pages follow, so a
 * caller can keep fetching until the flag is false.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of info messages.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRespInfoMessageList implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * False by default, so a reply without this key reads as the last page.
     */
    private boolean hasMoreMessages;
    /**
     * Starts empty, so a page with no messages yields an empty list rather than null.
     */
    private List<ParamRespInfoMessage> messages = new ArrayList<>();

    public ParamRespInfoMessageList() {
    }

    public boolean isHasMoreMessages() {
        return hasMoreMessages;
    }

    public List<ParamRespInfoMessage> getMessages() {
        return messages;
    }

    @Override
    public String toString() {
        return "ParamRespInfoMessageList{" +
                "hasMoreMessages=" + hasMoreMessages +
                ", messages=" + messages +
                '}';
    }
}
