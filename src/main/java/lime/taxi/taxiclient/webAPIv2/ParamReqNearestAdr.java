package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Request body of ITaxiClientAPI.getNearestAdr. Nothing in the client builds one yet, so it holds
 * only the auth record every request carries.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqNearestAdr implements Serializable {
    private static final long serialVersionUID = 1L;

    private ParamReqAuthRec authrec;

    public ParamReqNearestAdr() {
    }

    public ParamReqNearestAdr(ParamReqAuthRec authrec) {
        this.authrec = authrec;
    }

    public ParamReqAuthRec getAuthrec() {
        return authrec;
    }

    @Override
    public String toString() {
        return "ParamReqNearestAdr{" +
                "authrec=" + authrec +
                '}';
    }
}
