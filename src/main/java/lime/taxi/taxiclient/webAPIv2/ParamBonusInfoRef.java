/*
 * A serializable holder of the referral program texts, filled by Jackson from the config reply
 * with unknown keys skipped. It only stores strings; any formatting, such as inserting the invite
 * code, is left to its readers.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Texts of the referral program (ParamRespConfig.bonusInfoRef).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamBonusInfoRef implements Serializable {
    /**
     * An explicit version id for Java serialization; keep it while field changes stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String refBonusFriendInfo;
    private String refBonusInviteInfoSubj;
    /**
     * Format with up to four %s, each filled with the user's invite code.
     */
    private String refBonusInviteInfoBody;
    /**
     * HTML.
     */
    private String refBonusInviterInfo;
    private String refBonusInviterInfoShort;

    public ParamBonusInfoRef() {
    }

    /**
     * Each getter returns null when the config reply lacks its key.
     */
    public String getRefBonusFriendInfo() {
        return refBonusFriendInfo;
    }

    public String getRefBonusInviteInfoSubj() {
        return refBonusInviteInfoSubj;
    }

    /**
     * Returned as stored, with the %s markers still in it; no formatting happens here.
     */
    public String getRefBonusInviteInfoBody() {
        return refBonusInviteInfoBody;
    }

    /**
     * The HTML markup comes back unparsed, and rendering it is up to the caller.
     */
    public String getRefBonusInviterInfo() {
        return refBonusInviterInfo;
    }

    public String getRefBonusInviterInfoShort() {
        return refBonusInviterInfoShort;
    }

    @Override
    public String toString() {
        return "ParamBonusInfoRef{" +
                "refBonusFriendInfo='" + refBonusFriendInfo + '\'' +
                ", refBonusInviteInfoSubj='" + refBonusInviteInfoSubj + '\'' +
                ", refBonusInviteInfoBody='" + refBonusInviteInfoBody + '\'' +
                ", refBonusInviterInfo='" + refBonusInviterInfo + '\'' +
                ", refBonusInviterInfoShort='" + refBonusInviterInfoShort + '\'' +
                '}';
    }
}
