package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * What the server knows of the user (ParamRespConfig.clientInfo).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamClientInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Bonus balance.
     */
    private double bonusSum;
    /**
     * The user's own code for inviting friends.
     */
    private String refInviterCode;

    public ParamClientInfo() {
    }

    public double getBonusSum() {
        return bonusSum;
    }

    public String getRefInviterCode() {
        return refInviterCode;
    }

    @Override
    public String toString() {
        return "ParamClientInfo{" +
                "bonusSum=" + bonusSum +
                ", refInviterCode='" + refInviterCode + '\'' +
                '}';
    }
}
