/*
 * Describes an order as the user composes it, from addresses and the chosen option to payment
 * flags, features, coupon, quoted cost and extra form data. The seventeen-argument constructor
 * sets every field; only authrec and offerCost have setters, so those two can be replaced without
 * rebuilding the rest. Field-by-field equals and hashCode let two requests be compared for a
 * change in any parameter, and toString prints all of them.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

/**
 * Request body of ITaxiClientAPI.getCheckOrder and createOrder: the order being composed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqOrder implements Serializable {
    private static final long serialVersionUID = 1L;

    private ParamReqAuthRec authrec;
    /**
     * Stops in order; List.equals compares element by element, so swapping two stops makes two
     * requests unequal.
     */
    private List<SerializedAddress> addressList;
    private String comment;
    /**
     * Id of the chosen option (ParamEstimCostInfoCheckOrder.optionid); null before the first
     * estimate.
     */
    private Integer optionid;
    /**
     * Pickup time, already formatted with app.log.DateSerializer.format; null means as soon as
     * possible.
     */
    private String endtime;
    private String refid;
    /**
     * Client platform, always "Android".
     */
    private String platform;
    private String devicemodel;
    private boolean withbonus;
    private boolean withcardpayment;
    private boolean withdogovor;
    /**
     * Binding id of the card to pay with, or null.
     */
    private String bindingid;
    /**
     * Car chosen by the user, or null to let the server pick one.
     */
    private Integer toAutoId;
    /**
     * Compared element by element in equals, so a feature switched from selected to unselected at
     * the same idx makes the requests differ.
     */
    private List<ParamReqOrderFeatureInfo> features;
    private Integer couponid;
    /**
     * The cost last shown to the user.
     */
    private BigDecimal offerCost;
    private ParamReqFormData formData;

    public ParamReqOrder() {
    }

    /**
     * Parameters follow the field declaration order; neighbours often share a type (three booleans
     * in a row, several Strings and Integers), so a swapped argument, such as withcardpayment
     * given in place of withbonus, compiles without warning.
     */
    public ParamReqOrder(ParamReqAuthRec authrec, List<SerializedAddress> addressList, String comment, Integer optionid, String endtime, String refid, String platform, String devicemodel, boolean withbonus, boolean withcardpayment, boolean withdogovor, String bindingid, Integer toAutoId, List<ParamReqOrderFeatureInfo> features, Integer couponid, BigDecimal offerCost, ParamReqFormData formData) {
        this.authrec = authrec;
        this.addressList = addressList;
        this.comment = comment;
        this.optionid = optionid;
        this.endtime = endtime;
        this.refid = refid;
        this.platform = platform;
        this.devicemodel = devicemodel;
        this.withbonus = withbonus;
        this.withcardpayment = withcardpayment;
        this.withdogovor = withdogovor;
        this.bindingid = bindingid;
        this.toAutoId = toAutoId;
        this.features = features;
        this.couponid = couponid;
        this.offerCost = offerCost;
        this.formData = formData;
    }

    public ParamReqAuthRec getAuthrec() {
        return authrec;
    }

    public List<SerializedAddress> getAddressList() {
        return addressList;
    }

    public String getComment() {
        return comment;
    }

    public Integer getOptionid() {
        return optionid;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getRefid() {
        return refid;
    }

    public String getPlatform() {
        return platform;
    }

    public String getDevicemodel() {
        return devicemodel;
    }

    public boolean isWithbonus() {
        return withbonus;
    }

    public boolean isWithcardpayment() {
        return withcardpayment;
    }

    public boolean isWithdogovor() {
        return withdogovor;
    }

    public String getBindingid() {
        return bindingid;
    }

    public Integer getToAutoId() {
        return toAutoId;
    }

    public List<ParamReqOrderFeatureInfo> getFeatures() {
        return features;
    }

    public Integer getCouponid() {
        return couponid;
    }

    public BigDecimal getOfferCost() {
        return offerCost;
    }

    public ParamReqFormData getFormData() {
        return formData;
    }

    /**
     * Replaces the auth record of an already built request while the other sixteen fields stay as
     * they were.
     */
    public void setAuthrec(ParamReqAuthRec authrec) {
        this.authrec = authrec;
    }

    /**
     * Because offerCost takes part in equals and hashCode, two requests differing only here
     * compare unequal; setting it to the same value on both copies leaves the comparison to the
     * other fields. Changing it on an instance held in a hash set or as a map key leaves it under
     * a stale hash code.
     */
    public void setOfferCost(BigDecimal offerCost) {
        this.offerCost = offerCost;
    }

    /**
     * Equal when every field is equal. ComposingOrderData compares JSON copies of the request, with
     * offerCost zeroed, to tell whether the order parameters changed.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ParamReqOrder that = (ParamReqOrder) o;
        // Booleans compare with ==, every other field with Objects.equals, so null equals null;
        // offerCost uses BigDecimal.equals, under which 1.0 and 1.00 differ because their scales
        // differ.
        return Objects.equals(authrec, that.authrec)
                && Objects.equals(addressList, that.addressList)
                && Objects.equals(comment, that.comment)
                && Objects.equals(optionid, that.optionid)
                && Objects.equals(endtime, that.endtime)
                && Objects.equals(refid, that.refid)
                && Objects.equals(platform, that.platform)
                && Objects.equals(devicemodel, that.devicemodel)
                && withbonus == that.withbonus
                && withcardpayment == that.withcardpayment
                && withdogovor == that.withdogovor
                && Objects.equals(bindingid, that.bindingid)
                && Objects.equals(toAutoId, that.toAutoId)
                && Objects.equals(features, that.features)
                && Objects.equals(couponid, that.couponid)
                && Objects.equals(offerCost, that.offerCost)
                && Objects.equals(formData, that.formData);
    }

    @Override
    public int hashCode() {
        // Hashes the same seventeen fields that equals compares, so equal requests get equal hash
        // codes; Objects.hash boxes the three booleans.
        return Objects.hash(authrec, addressList, comment, optionid, endtime, refid, platform, devicemodel, withbonus, withcardpayment, withdogovor, bindingid, toAutoId, features, couponid, offerCost, formData);
    }

    @Override
    public String toString() {
        return "ParamReqOrder{" +
                "authrec=" + authrec +
                ", addressList=" + addressList +
                ", comment='" + comment + '\'' +
                ", optionid=" + optionid +
                ", endtime='" + endtime + '\'' +
                ", refid='" + refid + '\'' +
                ", platform='" + platform + '\'' +
                ", devicemodel='" + devicemodel + '\'' +
                ", withbonus=" + withbonus +
                ", withcardpayment=" + withcardpayment +
                ", withdogovor=" + withdogovor +
                ", bindingid='" + bindingid + '\'' +
                ", toAutoId=" + toAutoId +
                ", features=" + features +
                ", couponid=" + couponid +
                ", offerCost=" + offerCost +
                ", formData=" + formData +
                '}';
    }
}
