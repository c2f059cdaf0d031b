package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Request body of ITaxiClientAPI.addFeedback. Nothing in the client builds one yet, so it holds
 * only the auth record every request carries.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqFeedback implements Serializable {
    private static final long serialVersionUID = 1L;

    private ParamReqAuthRec authrec;

    public ParamReqFeedback() {
    }

    public ParamReqFeedback(ParamReqAuthRec authrec) {
        this.authrec = authrec;
    }

    public ParamReqAuthRec getAuthrec() {
        return authrec;
    }

    @Override
    public String toString() {
        return "ParamReqFeedback{" +
                "authrec=" + authrec +
                '}';
    }
}
