/*
 * Sends changed user preferences as a key-value map with the auth record. The map starts empty and
 * has no setter, so callers add entries through getUserPreferencesMap.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Request body of ITaxiClientAPI.updateUserPreferences.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqUpdateUserPrefs implements Serializable {
    private static final long serialVersionUID = 1L;

    private ParamReqAuthRec authrec;
    /**
     * Changed preferences by key: "user_name", "email" (strings) and "user_agreement_ver" (the
     * accepted ParamRespConfig.userAgreementVer).
     */
    private Map<String, Object> userPreferencesMap = new HashMap<>();

    public ParamReqUpdateUserPrefs() {
    }

    public ParamReqUpdateUserPrefs(ParamReqAuthRec authrec) {
        this.authrec = authrec;
    }

    public ParamReqAuthRec getAuthrec() {
        return authrec;
    }

    /**
     * Returns the stored map itself, so put calls on the result change this request; a request
     * nobody added to carries an empty map.
     */
    public Map<String, Object> getUserPreferencesMap() {
        return userPreferencesMap;
    }

    @Override
    public String toString() {
        return "ParamReqUpdateUserPrefs{" +
                "authrec=" + authrec +
                ", userPreferencesMap=" + userPreferencesMap +
                '}';
    }
}
