/*
 * Updates what the server keeps about this client: the push token and the feature set the app
 * supports, with the auth record. It is built empty and filled by three setters, and any field
 * left unset stays null.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Request body of ITaxiClientAPI.updateClientInfo.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqUpdateClientInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private ParamReqAuthRec authrec;
    /**
     * Push token; a Huawei token has the prefix "huawei:". May be null.
     */
    private String tokenpush;
    private ParamReqAppFeatures appFeatures;

    public ParamReqUpdateClientInfo() {
    }

    public ParamReqAuthRec getAuthrec() {
        return authrec;
    }

    public String getTokenpush() {
        return tokenpush;
    }

    public ParamReqAppFeatures getAppFeatures() {
        return appFeatures;
    }

    public void setAuthrec(ParamReqAuthRec authrec) {
        this.authrec = authrec;
    }

    /**
     * Takes the token as given; the "huawei:" prefix, when present, is part of the string handed
     * in and is not added here.
     */
    public void setTokenpush(String tokenpush) {
        this.tokenpush = tokenpush;
    }

    public void setAppFeatures(ParamReqAppFeatures appFeatures) {
        this.appFeatures = appFeatures;
    }

    @Override
    public String toString() {
        return "ParamReqUpdateClientInfo{" +
                "authrec=" + authrec +
                ", tokenpush='" + tokenpush + '\'' +
                ", appFeatures=" + appFeatures +
                '}';
    }
}
