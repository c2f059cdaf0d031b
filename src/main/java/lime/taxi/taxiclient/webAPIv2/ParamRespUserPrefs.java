/*
 * Wraps the user's stored profile in the reply to a preferences request.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Reply of ITaxiClientAPI.getUserPrefences.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRespUserPrefs implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * No initializer, so it is null when the JSON lacks the key.
     */
    private ParamReadUserProfile userProfile;

    public ParamRespUserPrefs() {
    }

    public ParamReadUserProfile getUserProfile() {
        return userProfile;
    }

    @Override
    public String toString() {
        return "ParamRespUserPrefs{" +
                "userProfile=" + userProfile +
                '}';
    }
}
