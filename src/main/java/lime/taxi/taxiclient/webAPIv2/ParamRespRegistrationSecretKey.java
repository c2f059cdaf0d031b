package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Push payload of type 4 (not a call's reply): a new registration secret key.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRespRegistrationSecretKey implements Serializable {
    private static final long serialVersionUID = 1L;

    private String secretKey;

    public ParamRespRegistrationSecretKey() {
    }

    public String getSecretKey() {
        return secretKey;
    }

    @Override
    public String toString() {
        return "ParamRespRegistrationSecretKey{" +
                "secretKey='" + secretKey + '\'' +
                '}';
    }
}
