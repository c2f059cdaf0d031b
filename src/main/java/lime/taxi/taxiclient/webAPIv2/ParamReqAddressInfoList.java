package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Request body of ITaxiClientAPI.getInfoAdr. Nothing in the client builds one yet, so it holds only
 * the auth record every request carries.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqAddressInfoList implements Serializable {
    private static final long serialVersionUID = 1L;

    private ParamReqAuthRec authrec;

    public ParamReqAddressInfoList() {
    }

    public ParamReqAddressInfoList(ParamReqAuthRec authrec) {
        this.authrec = authrec;
    }

    public ParamReqAuthRec getAuthrec() {
        return authrec;
    }

    @Override
    public String toString() {
        return "ParamReqAddressInfoList{" +
                "authrec=" + authrec +
                '}';
    }
}
