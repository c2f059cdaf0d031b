/*
 * Wraps the list of alert messages returned by the server.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of ITaxiClientAPI.getAlertMessages.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRespAlertMessages implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty list, so a reply without a messages field still yields a list to iterate;
     * an explicit null in the reply would replace it with null.
     */
    private List<ParamRespAlertMessageSingle> messages = new ArrayList<>();

    public ParamRespAlertMessages() {
    }

    public List<ParamRespAlertMessageSingle> getMessages() {
        return messages;
    }

    @Override
    public String toString() {
        return "ParamRespAlertMessages{" +
                "messages=" + messages +
                '}';
    }
}
