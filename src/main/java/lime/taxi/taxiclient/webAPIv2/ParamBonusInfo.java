package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Bonus payment terms of one option (ParamEstimCostInfoCheckOrder.bonusInfo).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamBonusInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * True when the order may be paid with bonuses.
     */
    private boolean bonusPayEnabled;
    /**
     * True when the user should be offered to pay with bonuses or a coupon.
     */
    private boolean bonusShowOffer;
    /**
     * Why bonuses cannot pay; may be null.
     */
    private String bonusPayErrorMsg;
    private String bonusPayInfo;
    /**
     * Bonuses the order will accrue; may be null.
     */
    private String bonusAccInfo;

    public ParamBonusInfo() {
    }

    public boolean getBonusPayEnabled() {
        return bonusPayEnabled;
    }

    public boolean getBonusShowOffer() {
        return bonusShowOffer;
    }

    public String getBonusPayErrorMsg() {
        return bonusPayErrorMsg;
    }

    public String getBonusPayInfo() {
        return bonusPayInfo;
    }

    public String getBonusAccInfo() {
        return bonusAccInfo;
    }

    @Override
    public String toString() {
        return "ParamBonusInfo{" +
                "bonusPayEnabled=" + bonusPayEnabled +
                ", bonusShowOffer=" + bonusShowOffer +
                ", bonusPayErrorMsg='" + bonusPayErrorMsg + '\'' +
                ", bonusPayInfo='" + bonusPayInfo + '\'' +
                ", bonusAccInfo='" + bonusAccInfo + '\'' +
                '}';
    }
}
