/*
 * Carries the user's name, their email and whether that email still awaits confirmation, read from
 * JSON with Jackson, which drops unknown properties. It has getters only, so code reading a
 * profile cannot change it through them.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The user's profile (ParamRespUserPrefs.userProfile).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReadUserProfile implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userName;
    private String email;
    /**
     * True while the email is not confirmed.
     */
    private boolean needEmailConfirm;

    /**
     * Jackson uses this no-argument constructor to create the profile before filling its fields.
     */
    public ParamReadUserProfile() {
    }

    public String getUserName() {
        return userName;
    }

    public String getEmail() {
        return email;
    }

    public boolean isNeedEmailConfirm() {
        return needEmailConfirm;
    }

    @Override
    public String toString() {
        return "ParamReadUserProfile{" +
                "userName='" + userName + '\'' +
                ", email='" + email + '\'' +
                ", needEmailConfirm=" + needEmailConfirm +
                '}';
    }
}
