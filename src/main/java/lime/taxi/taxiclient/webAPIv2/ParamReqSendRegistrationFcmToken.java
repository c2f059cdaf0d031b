/*
 * Registers a push token for a district with the server. It is built empty and filled by setToken
 * and setConfigid; configid stays 0 if its setter is not called, since it is a primitive int.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Request body of ITaxiClientAPI.sendRegistrationFcmToken. Carries no auth record.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqSendRegistrationFcmToken implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * toString prints this value in full, so logging the object writes out the whole token.
     */
    private String token;
    /**
     * ParamDistrictInfo.idx of the district.
     */
    private int configid;

    public ParamReqSendRegistrationFcmToken() {
    }

    public String getToken() {
        return token;
    }

    public int getConfigid() {
        return configid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setConfigid(int configid) {
        this.configid = configid;
    }

    @Override
    public String toString() {
        return "ParamReqSendRegistrationFcmToken{" +
                "token='" + token + '\'' +
                ", configid=" + configid +
                '}';
    }
}
