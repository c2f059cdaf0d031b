package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Cost estimate of the option of a placed order (ParamRespOrderInfo.estimCostInfo).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamEstimCostInfoOrderInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int optionid;
    private String optionname;
    /**
     * Description of the option for the user.
     */
    private String optiondescruser;
    /**
     * Short notice shown on the option; may be null.
     */
    private String descrUserAttention;
    private String tariffname;
    /**
     * Icon name of the option; may be null.
     */
    private String icon;
    /**
     * Zero or less when the cost is unknown; costStub is shown instead.
     */
    private BigDecimal cost = BigDecimal.ZERO;
    /**
     * Cost after discounts; null when there is no discount.
     */
    private BigDecimal costWithDiscount;
    /**
     * Text shown instead of an unknown cost; may be null.
     */
    private String costStub;
    private boolean fixedCost;
    /**
     * Text explaining the alternative option offered for the order; may be null.
     */
    private String alterOptionUserInfo;
    /**
     * Features (wishes) chosen for the order.
     */
    private List<ParamFeatureInfo> featureInfoList = new ArrayList<>();
    /**
     * Form of extra order data ("cargo", "loaders", "minivan", "rentdriver"); null for none.
     */
    private String formId;

    public ParamEstimCostInfoOrderInfo() {
    }

    public ParamEstimCostInfoOrderInfo(int optionid, String optionname, String optiondescruser, String descrUserAttention, String tariffname, String icon, BigDecimal cost, BigDecimal costWithDiscount, String costStub, boolean fixedCost, String alterOptionUserInfo, List<ParamFeatureInfo> featureInfoList, String formId) {
        this.optionid = optionid;
        this.optionname = optionname;
        this.optiondescruser = optiondescruser;
        this.descrUserAttention = descrUserAttention;
        this.tariffname = tariffname;
        this.icon = icon;
        this.cost = cost;
        this.costWithDiscount = costWithDiscount;
        this.costStub = costStub;
        this.fixedCost = fixedCost;
        this.alterOptionUserInfo = alterOptionUserInfo;
        this.featureInfoList = featureInfoList;
        this.formId = formId;
    }

    public int getOptionid() {
        return optionid;
    }

    public String getOptionname() {
        return optionname;
    }

    public String getOptiondescruser() {
        return optiondescruser;
    }

    public String getDescrUserAttention() {
        return descrUserAttention;
    }

    public String getTariffname() {
        return tariffname;
    }

    public String getIcon() {
        return icon;
    }

    public BigDecimal getCost() {
        return cost;
    }

    public BigDecimal getCostWithDiscount() {
        return costWithDiscount;
    }

    public String getCostStub() {
        return costStub;
    }

    public boolean isFixedCost() {
        return fixedCost;
    }

    public String getAlterOptionUserInfo() {
        return alterOptionUserInfo;
    }

    public List<ParamFeatureInfo> getFeatureInfoList() {
        return featureInfoList;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    @Override
    public String toString() {
        return "ParamEstimCostInfoOrderInfo{" +
                "optionid=" + optionid +
                ", optionname='" + optionname + '\'' +
                ", optiondescruser='" + optiondescruser + '\'' +
                ", descrUserAttention='" + descrUserAttention + '\'' +
                ", tariffname='" + tariffname + '\'' +
                ", icon='" + icon + '\'' +
                ", cost=" + cost +
                ", costWithDiscount=" + costWithDiscount +
                ", costStub='" + costStub + '\'' +
                ", fixedCost=" + fixedCost +
                ", alterOptionUserInfo='" + alterOptionUserInfo + '\'' +
                ", featureInfoList=" + featureInfoList +
                ", formId='" + formId + '\'' +
                '}';
    }
}
