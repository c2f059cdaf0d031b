package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Cost estimate of one order option (ParamRespCheckOrder.estimCostList).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamEstimCostInfoCheckOrder implements Serializable, Cloneable {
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
     * True when the option needs a destination.
     */
    private boolean requiredAddressTo;
    /**
     * Features (wishes) this option offers.
     */
    private List<ParamFeatureInfo> featureInfoList = new ArrayList<>();
    /**
     * Form of extra order data this option needs ("cargo", "loaders", "minivan", "rentdriver");
     * null for none.
     */
    private String formId;
    /**
     * May be null.
     */
    private ParamBonusInfo bonusInfo;

    public ParamEstimCostInfoCheckOrder() {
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

    public boolean isRequiredAddressTo() {
        return requiredAddressTo;
    }

    public List<ParamFeatureInfo> getFeatureInfoList() {
        return featureInfoList;
    }

    public String getFormId() {
        return formId;
    }

    public ParamBonusInfo getBonusInfo() {
        return bonusInfo;
    }

    public void setCost(BigDecimal cost) {
        this.cost = cost;
    }

    /**
     * A shallow copy: the copy shares featureInfoList and bonusInfo with this estimate.
     */
    @Override
    public ParamEstimCostInfoCheckOrder clone() {
        try {
            return (ParamEstimCostInfoCheckOrder) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "ParamEstimCostInfoCheckOrder{" +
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
                ", requiredAddressTo=" + requiredAddressTo +
                ", featureInfoList=" + featureInfoList +
                ", formId='" + formId + '\'' +
                ", bonusInfo=" + bonusInfo +
                '}';
    }
}
