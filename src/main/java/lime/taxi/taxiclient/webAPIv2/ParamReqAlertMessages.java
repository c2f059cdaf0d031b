/*
 * Wraps the auth record as the only content of the request for alert messages. The record is set
 * once through the constructor, and there is no setter to replace it.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Request body of ITaxiClientAPI.getAlertMessages.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqAlertMessages implements Serializable {
    private static final long serialVersionUID = 1L;

    private ParamReqAuthRec authrec;

    /**
     * Leaves authrec null; used when the object is deserialized.
     */
    public ParamReqAlertMessages() {
    }

    public ParamReqAlertMessages(ParamReqAuthRec authrec) {
        this.authrec = authrec;
    }

    public ParamReqAuthRec getAuthrec() {
        return authrec;
    }

    @Override
    public String toString() {
        return "ParamReqAlertMessages{" +
                "authrec=" + authrec +
                '}';
    }
}
