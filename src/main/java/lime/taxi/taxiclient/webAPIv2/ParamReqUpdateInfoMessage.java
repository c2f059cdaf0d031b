package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Parameter of OrderManager.updateInfoMessage, which has no server call yet. Holds only the auth
 * record every request carries.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqUpdateInfoMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private ParamReqAuthRec authrec;

    public ParamReqUpdateInfoMessage() {
    }

    public ParamReqUpdateInfoMessage(ParamReqAuthRec authrec) {
        this.authrec = authrec;
    }

    public ParamReqAuthRec getAuthrec() {
        return authrec;
    }

    @Override
    public String toString() {
        return "ParamReqUpdateInfoMessage{" +
                "authrec=" + authrec +
                '}';
    }
}
