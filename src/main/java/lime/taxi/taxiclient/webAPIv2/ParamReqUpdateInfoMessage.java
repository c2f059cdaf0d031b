package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Parameter of OrderManager.updateInfoMessage, which has no server call yet. Holds the auth
 * record every request carries and the id of the message to archive.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqUpdateInfoMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private ParamReqAuthRec authrec;
    private Long infoMessageId;

    public ParamReqUpdateInfoMessage() {
    }

    public ParamReqUpdateInfoMessage(ParamReqAuthRec authrec, Long infoMessageId) {
        this.authrec = authrec;
        this.infoMessageId = infoMessageId;
    }

    public ParamReqAuthRec getAuthrec() {
        return authrec;
    }

    public Long getInfoMessageId() {
        return infoMessageId;
    }

    @Override
    public String toString() {
        return "ParamReqUpdateInfoMessage{" +
                "authrec=" + authrec +
                ", infoMessageId=" + infoMessageId +
                '}';
    }
}
