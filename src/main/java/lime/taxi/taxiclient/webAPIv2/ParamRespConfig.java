package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of ITaxiClientAPI.getConfig: the settings of a district for this user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRespConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Starts as a district with idx 0, so a config read before a district is chosen still yields an
     * auth record.
     */
    private ParamDistrictInfo districtInfo = new ParamDistrictInfo();
    /**
     * Currency code for formatting costs.
     */
    private String currency;
    private boolean couponEnabled;
    private boolean chooseCouponAutomatically;
    private List<ParamCouponInfo> couponList = new ArrayList<>();
    private boolean bonusEnabled;
    private boolean requiredBonusPay;
    /**
     * True when the user may pick a car from the nearest ones.
     */
    private boolean chooseAutoEnabled;
    /**
     * True when "call" dials the driver's phone, false when it dials taxiphone.
     */
    private boolean directDriverCall;
    private String taxiphone;
    private boolean needRequestCommentToAddress;
    private boolean needRequestRegisterationFCMSecretKey;
    @JsonProperty("FCMSenderId")
    private String fcmSenderId;
    /**
     * Huawei push app id; null or empty when not used.
     */
    @JsonProperty("HMSAppId")
    private String hmsAppId;
    /**
     * Page about the tariffs; null when there is none.
     */
    private String url_abouttarrifs;
    private int unreadInfoMessagesCount;
    /**
     * Empty when there is no agreement to accept.
     */
    private String userAgreementTextHtml;
    private int userAgreementVer;
    /**
     * ISO 3166 alpha-2 codes of the countries whose phones may register; the first known one is the
     * default.
     */
    private List<String> countryISOList = new ArrayList<>();
    /**
     * Null when there is no referral program.
     */
    private ParamBonusInfoRef bonusInfoRef;
    private ParamClientInfo clientInfo = new ParamClientInfo();
    private ParamPayByCardInfo payByCardInfo = new ParamPayByCardInfo();
    /**
     * Null when trips are not rated.
     */
    private ParamRateConfig rateConfig;
    private List<ParamFeedbackTheme> feedbackThemeList = new ArrayList<>();
    /**
     * Extra links for the menu.
     */
    private List<ParamUrlAddInfo> urlAddInfoList = new ArrayList<>();

    public ParamRespConfig() {
    }

    public ParamDistrictInfo getDistrictInfo() {
        return districtInfo;
    }

    public String getCurrency() {
        return currency;
    }

    public boolean isCouponEnabled() {
        return couponEnabled;
    }

    public boolean isChooseCouponAutomatically() {
        return chooseCouponAutomatically;
    }

    public List<ParamCouponInfo> getCouponList() {
        return couponList;
    }

    public boolean isBonusEnabled() {
        return bonusEnabled;
    }

    public boolean isRequiredBonusPay() {
        return requiredBonusPay;
    }

    public boolean isChooseAutoEnabled() {
        return chooseAutoEnabled;
    }

    public boolean isDirectDriverCall() {
        return directDriverCall;
    }

    public String getTaxiphone() {
        return taxiphone;
    }

    public boolean isNeedRequestCommentToAddress() {
        return needRequestCommentToAddress;
    }

    public boolean isNeedRequestRegisterationFCMSecretKey() {
        return needRequestRegisterationFCMSecretKey;
    }

    @JsonProperty("FCMSenderId")
    public String getFCMSenderId() {
        return fcmSenderId;
    }

    @JsonProperty("HMSAppId")
    public String getHMSAppId() {
        return hmsAppId;
    }

    public String getUrl_abouttarrifs() {
        return url_abouttarrifs;
    }

    public int getUnreadInfoMessagesCount() {
        return unreadInfoMessagesCount;
    }

    public String getUserAgreementTextHtml() {
        return userAgreementTextHtml;
    }

    public int getUserAgreementVer() {
        return userAgreementVer;
    }

    public List<String> getCountryISOList() {
        return countryISOList;
    }

    public ParamBonusInfoRef getBonusInfoRef() {
        return bonusInfoRef;
    }

    public ParamClientInfo getClientInfo() {
        return clientInfo;
    }

    public ParamPayByCardInfo getPayByCardInfo() {
        return payByCardInfo;
    }

    public ParamRateConfig getRateConfig() {
        return rateConfig;
    }

    public List<ParamFeedbackTheme> getFeedbackThemeList() {
        return feedbackThemeList;
    }

    public List<ParamUrlAddInfo> getUrlAddInfoList() {
        return urlAddInfoList;
    }

    public void setDistrictInfo(ParamDistrictInfo districtInfo) {
        this.districtInfo = districtInfo;
    }

    @Override
    public String toString() {
        return "ParamRespConfig{" +
                "districtInfo=" + districtInfo +
                ", currency='" + currency + '\'' +
                ", couponEnabled=" + couponEnabled +
                ", chooseCouponAutomatically=" + chooseCouponAutomatically +
                ", couponList=" + couponList +
                ", bonusEnabled=" + bonusEnabled +
                ", requiredBonusPay=" + requiredBonusPay +
                ", chooseAutoEnabled=" + chooseAutoEnabled +
                ", directDriverCall=" + directDriverCall +
                ", taxiphone='" + taxiphone + '\'' +
                ", needRequestCommentToAddress=" + needRequestCommentToAddress +
                ", needRequestRegisterationFCMSecretKey=" + needRequestRegisterationFCMSecretKey +
                ", fcmSenderId='" + fcmSenderId + '\'' +
                ", hmsAppId='" + hmsAppId + '\'' +
                ", url_abouttarrifs='" + url_abouttarrifs + '\'' +
                ", unreadInfoMessagesCount=" + unreadInfoMessagesCount +
                ", userAgreementTextHtml='" + userAgreementTextHtml + '\'' +
                ", userAgreementVer=" + userAgreementVer +
                ", countryISOList=" + countryISOList +
                ", bonusInfoRef=" + bonusInfoRef +
                ", clientInfo=" + clientInfo +
                ", payByCardInfo=" + payByCardInfo +
                ", rateConfig=" + rateConfig +
                ", feedbackThemeList=" + feedbackThemeList +
                ", urlAddInfoList=" + urlAddInfoList +
                '}';
    }
}
