/*
 * Carries the data of one order: its addresses, car, trip and cost details, payment and chat
 * flags, and an integer state code. Jackson maps JSON onto it, and the constants and sets below
 * classify the state code. isCompleted and the two static sets each test the state field in their
 * own way, and they do not agree in every case. Both constructors, the getters and the setters
 * store and return references as given, with one exception: setChoosedFeatures replaces null with
 * an empty list.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * JSON properties that have no matching property here are skipped, so extra fields in a response
 * do not make deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRespOrderInfo implements Serializable {
    /**
     * Java serialization uses this fixed value to check that a stream matches the class, so it
     * stays 1 when fields change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Compares only against STATE_ENDSUCC (6) and STATE_ENDCANCEL (7) and does not consult
     * terminalStatesList, so state 63 returns false here even though that set contains it.
     */
    public boolean isCompleted() {
        return state == STATE_ENDSUCC || state == STATE_ENDCANCEL;
    }

    /**
     * State codes are plain ints compared with ==; a state that was never set stays 0, which
     * equals STATE_UNKNOWN.
     */
    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_SEARCHINGAUTO = 1;
    public static final int STATE_FOUNDAUTO = 2;
    public static final int STATE_AUTOARRIVING = 3;
    public static final int STATE_AUTOARRIVED = 4;
    public static final int STATE_AUTOONTHEGO = 5;
    public static final int STATE_ENDSUCC = 6;
    public static final int STATE_ENDCANCEL = 7;

    @SuppressWarnings("unused")
    public static final int STATE_PREDVARBOOKED = 8;

    /**
     * Codes 61, 63 and 71 fall outside the 0 to 8 run; they are separate values and not offsets of
     * STATE_ENDSUCC or STATE_ENDCANCEL.
     */
    public static final int STATE_WAITFORPAYMENT = 61;
    public static final int STATE_PAYMENTSUCCESS = 63;

    @SuppressWarnings("unused")
    public static final int STATE_ENDCANCEL_BYOFFERTOAUTO = 71;

    /**
     * These arrays must stay above the two sets, because static fields are initialised top to
     * bottom; if a set came first, Arrays.asList would receive null and class loading would fail
     * with an exception.
     */
    private static Integer[] executableStates = {STATE_SEARCHINGAUTO, STATE_WAITFORPAYMENT, STATE_FOUNDAUTO, STATE_AUTOARRIVING, STATE_AUTOARRIVED, STATE_AUTOONTHEGO, STATE_PREDVARBOOKED};
    private static Integer[] terminalStates = {STATE_ENDCANCEL, STATE_PAYMENTSUCCESS, STATE_ENDSUCC};

    /**
     * Test membership with contains(getState()): 1 to 5, 8 and 61 are executable, while 6, 7 and
     * 63 are terminal. 0 and 71 belong to neither set. Only the references are final; the HashSet
     * contents can still change.
     */
    public final static Set<Integer> executableStatesList = new HashSet<>(Arrays.asList(executableStates));
    public final static Set<Integer> terminalStatesList = new HashSet<>(Arrays.asList(terminalStates));

    /**
     * Field initialisers run before this body, so a new instance already has refId "", an empty
     * addressList, createtime and endtime set to the construction moment, and new autoinfo and
     * estimCostInfo objects. The body adds an empty feature list and orderNumber "n/a"; tripInfo,
     * autoOnMap, tip and the other unset references stay null.
     */
    public ParamRespOrderInfo() {
        choosedFeatures = new ArrayList<>();
        skipFoundAutoConfirm = false;
        stateAutodialAutoOnTheGoWait = false;
        hasFeedback = false;
        formData = null;
        formComment = null;
        orderNumber = "n/a";
        arrivedTime = null;
        lastChatMessageId = null;
        isChatAvailable = false;
    }

    /**
     * Fields without a modifier are package-private, so code in this package can read and write
     * them directly and bypass the setters, including the null guard in setChoosedFeatures.
     */
    String refId = "";

    List<ParamAddressInfo> addressList = new ArrayList<>();

    /**
     * Both dates default to the current time rather than null, so an order whose JSON lacks them
     * reports the time it was built.
     */
    Date createtime = new Date();
    Date endtime = new Date();

    ParamAutoInfo autoinfo = new ParamAutoInfo();

    ParamTripInfo tripInfo;
    List<ParamAutoOnMap> autoOnMap;

    long timestamp = 0;

    int state;

    String cancel_reason;

    String comment;

    int idx;

    boolean predvar;

    boolean withcardpayment;
    boolean isbonustrip;
    String dogovorname;
    Integer couponid;
    /**
     * Defaults to a new object because getOptionname and getTariffname call into it; setting it to
     * null makes those getters throw NullPointerException.
     */
    ParamEstimCostInfoOrderInfo estimCostInfo = new ParamEstimCostInfoOrderInfo();

    ParamEstimCostInfoCheckOrder alterEstimCostInfo;

    boolean needShowAlterOption;

    String bindingid;

    List<Integer> choosedFeatures;

    boolean skipFoundAutoConfirm;

    BigDecimal tip;

    boolean isStatePaymentAutomatic;

    String fiscalUrl;

    boolean stateAutodialAutoOnTheGoWait;

    boolean hasFeedback;

    /**
     * These five fields are private, so outside this class they are reached only through their
     * getters and setters.
     */
    private ParamReqFormData formData;
    private String formComment;
    private String orderNumber;
    private Date arrivedTime;

    private String lastChatMessageId;

    /**
     * Передаем с сервера информацию о возможности пользоваться чатом.
     */
    public boolean isChatAvailable;

    /**
     * Lists every field. String concatenation prints null references as the text null, and tip,
     * arrivedTime and isChatAvailable are wrapped in quotes even though they are not strings.
     */
    @Override
    public String toString() {
        return "ParamRespOrderInfo{" +
            "idx=" + idx +
            ", refId='" + refId + '\'' +
            ", addressList=" + addressList +
            ", comment='" + comment + '\'' +
            ", predvar=" + predvar +
            ", createtime=" + createtime +
            ", endtime=" + endtime +
            ", state=" + state +
            ", cancel_reason='" + cancel_reason + '\'' +
            ", autoinfo=" + autoinfo +
            ", tripInfo=" + tripInfo +
            ", autoOnMap=" + autoOnMap +
            ", timestamp=" + timestamp +
            ", withcardpayment=" + withcardpayment +
            ", isbonustrip=" + isbonustrip +
            ", dogovorname='" + dogovorname + '\'' +
            ", couponid=" + couponid +
            ", estimCostInfo=" + estimCostInfo +
            ", alterEstimCostInfo=" + alterEstimCostInfo +
            ", needShowAlterOption=" + needShowAlterOption +
            ", bindingid='" + bindingid + '\'' +
            ", choosedFeatures=" + choosedFeatures +
            ", skipFoundAutoConfirm=" + skipFoundAutoConfirm +
            ", tip='" + tip + '\'' +
            ", isStatePaymentAutomatic=" + isStatePaymentAutomatic +
            ", fiscalUrl='" + fiscalUrl + '\'' +
            ", stateAutodialAutoOnTheGoWait=" + stateAutodialAutoOnTheGoWait +
            ", hasFeedback=" + hasFeedback +
            ", formData=" + formData +
            ", formComment='" + formComment + '\'' +
            ", orderNumber='" + orderNumber + '\'' +
            ", arrivedTime='" + arrivedTime + '\'' +
            ", lastChatMessageId='" + lastChatMessageId + '\'' +
            ", isChatAvailable='" + isChatAvailable + '\'' +
            '}';
    }

    /**
     * Assigns each argument directly, with no copying or null checks. A null choosedFeatures or
     * estimCostInfo passed here is kept, unlike after setChoosedFeatures.
     */
    public ParamRespOrderInfo(int idx, String refId, List<ParamAddressInfo> addressList, String comment, boolean predvar, Date createtime, Date endtime, int state, String cancel_reason, ParamAutoInfo autoinfo, ParamTripInfo tripInfo, List<ParamAutoOnMap> autoOnMap, long timestamp, boolean withcardpayment, boolean isbonustrip, String dogovorname, Integer couponid, ParamEstimCostInfoOrderInfo estimCostInfo, ParamEstimCostInfoCheckOrder alterEstimCostInfo, boolean needShowAlterOption, String bindingid, List<Integer> choosedFeatures, boolean skipFoundAutoConfirm, BigDecimal tip, boolean isStatePaymentAutomatic, String fiscalUrl, boolean stateAutodialAutoOnTheGoWait, boolean hasFeedback, ParamReqFormData formData, String formComment, String orderNumber, Date arrivedTime, String lastChatMessageId, boolean isChatAvailable) {
        new ArrayList<>();
        this.idx = idx;
        this.refId = refId;
        this.addressList = addressList;
        this.comment = comment;
        this.predvar = predvar;
        this.createtime = createtime;
        this.endtime = endtime;
        this.state = state;
        this.cancel_reason = cancel_reason;
        this.autoinfo = autoinfo;
        this.tripInfo = tripInfo;
        this.autoOnMap = autoOnMap;
        this.timestamp = timestamp;
        this.withcardpayment = withcardpayment;
        this.isbonustrip = isbonustrip;
        this.dogovorname = dogovorname;
        this.couponid = couponid;
        this.estimCostInfo = estimCostInfo;
        this.alterEstimCostInfo = alterEstimCostInfo;
        this.needShowAlterOption = needShowAlterOption;
        this.bindingid = bindingid;
        this.choosedFeatures = choosedFeatures;
        this.skipFoundAutoConfirm = skipFoundAutoConfirm;
        this.tip = tip;
        this.isStatePaymentAutomatic = isStatePaymentAutomatic;
        this.fiscalUrl = fiscalUrl;
        this.stateAutodialAutoOnTheGoWait = stateAutodialAutoOnTheGoWait;
        this.hasFeedback = hasFeedback;
        this.formData = formData;
        this.formComment = formComment;
        this.orderNumber = orderNumber;
        this.arrivedTime = arrivedTime;
        this.lastChatMessageId = lastChatMessageId;
        this.isChatAvailable = isChatAvailable;
    }

    /**
     * Returns the stored list itself, so a caller that adds to it changes this order's addresses.
     */
    public List<ParamAddressInfo> getAddressList() {
        return addressList;
    }

    public ParamEstimCostInfoCheckOrder getAlterEstimCostInfo() {
        return alterEstimCostInfo;
    }

    public Date getArrivedTime() {
        return arrivedTime;
    }

    public List<ParamAutoOnMap> getAutoOnMap() {
        return autoOnMap;
    }

    public ParamAutoInfo getAutoinfo() {
        return autoinfo;
    }

    public String getBindingid() {
        return bindingid;
    }

    public String getCancel_reason() {
        return cancel_reason;
    }

    public List<Integer> getChoosedFeatures() {
        return choosedFeatures;
    }

    public String getComment() {
        return comment;
    }

    public Integer getCouponid() {
        return couponid;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public String getDogovorname() {
        return dogovorname;
    }

    public Date getEndtime() {
        return endtime;
    }

    public ParamEstimCostInfoOrderInfo getEstimCostInfo() {
        return estimCostInfo;
    }

    public String getFiscalUrl() {
        return fiscalUrl;
    }

    public String getFormComment() {
        return formComment;
    }

    public ParamReqFormData getFormData() {
        return formData;
    }

    public int getIdx() {
        return idx;
    }

    public boolean getIsbonustrip() {
        return isbonustrip;
    }

    public String getLastChatMessageId() {
        return lastChatMessageId;
    }

    /**
     * @return option name taken from estimCostInfo
     */
    @Deprecated
    public String getOptionname() {
        // Delegates to estimCostInfo on every call, so the value tracks whatever object
        // setEstimCostInfo last stored.
        return estimCostInfo.getOptionname();
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public boolean getPredvar() {
        return predvar;
    }

    public String getRefId() {
        return refId;
    }

    public boolean getSkipFoundAutoConfirm() {
        return skipFoundAutoConfirm;
    }

    public int getState() {
        return state;
    }

    public boolean getStateAutodialAutoOnTheGoWait() {
        return stateAutodialAutoOnTheGoWait;
    }

    /**
     * @return tariff name taken from estimCostInfo
     */
    @Deprecated
    public String getTariffname() {
        // Same delegation as getOptionname, with the same NullPointerException when estimCostInfo
        // is null.
        return estimCostInfo.getTariffname();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public BigDecimal getTip() {
        return tip;
    }

    public ParamTripInfo getTripInfo() {
        return tripInfo;
    }

    /**
     * Reads the public field isChatAvailable, which setChatAvailable and direct assignment also
     * write.
     */
    public boolean isChatAvailable() {
        return isChatAvailable;
    }

    public boolean isHasFeedback() {
        return hasFeedback;
    }

    public boolean isNeedShowAlterOption() {
        return needShowAlterOption;
    }

    public boolean isStatePaymentAutomatic() {
        return isStatePaymentAutomatic;
    }

    public boolean isWithcardpayment() {
        return withcardpayment;
    }

    public void setAddressList(List<ParamAddressInfo> addressList) {
        this.addressList = addressList;
    }

    public void setAlterEstimCostInfo(ParamEstimCostInfoCheckOrder alterEstimCostInfo) {
        this.alterEstimCostInfo = alterEstimCostInfo;
    }

    public void setArrivedTime(Date arrivedTime) {
        this.arrivedTime = arrivedTime;
    }

    public void setAutoOnMap(List<ParamAutoOnMap> autoOnMap) {
        this.autoOnMap = autoOnMap;
    }

    public void setAutoinfo(ParamAutoInfo autoinfo) {
        this.autoinfo = autoinfo;
    }

    public void setBindingid(String bindingid) {
        this.bindingid = bindingid;
    }

    public void setCancel_reason(String cancel_reason) {
        this.cancel_reason = cancel_reason;
    }

    public void setChatAvailable(boolean chatAvailable) {
        isChatAvailable = chatAvailable;
    }

    /**
     * Guarantees a non-null list after the call: passing null stores a fresh empty ArrayList, and
     * any other list is kept by reference.
     */
    public void setChoosedFeatures(List<Integer> choosedFeatures) {
        if (choosedFeatures != null) {
            this.choosedFeatures = choosedFeatures;
        } else {
            this.choosedFeatures = new ArrayList<>();
        }
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCouponid(Integer couponid) {
        this.couponid = couponid;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public void setDogovorname(String dogovorname) {
        this.dogovorname = dogovorname;
    }

    public void setEndtime(Date endtime) {
        this.endtime = endtime;
    }

    public void setEstimCostInfo(ParamEstimCostInfoOrderInfo estimCostInfo) {
        this.estimCostInfo = estimCostInfo;
    }

    public void setFiscalUrl(String fiscalUrl) {
        this.fiscalUrl = fiscalUrl;
    }

    public void setFormComment(String formComment) {
        this.formComment = formComment;
    }

    public void setFormData(ParamReqFormData formData) {
        this.formData = formData;
    }

    public void setHasFeedback(boolean hasFeedback) {
        this.hasFeedback = hasFeedback;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public void setIsbonustrip(boolean isbonustrip) {
        this.isbonustrip = isbonustrip;
    }

    public void setLastChatMessageId(String lastChatMessageId) {
        this.lastChatMessageId = lastChatMessageId;
    }

    public void setNeedShowAlterOption(boolean needShowAlterOption) {
        this.needShowAlterOption = needShowAlterOption;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setPredvar(boolean predvar) {
        this.predvar = predvar;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public void setSkipFoundAutoConfirm(boolean skipFoundAutoConfirm) {
        this.skipFoundAutoConfirm = skipFoundAutoConfirm;
    }

    /**
     * No range check is made. Any int is stored, including codes with no constant; such a state
     * makes isCompleted false and belongs to neither state set.
     */
    public void setState(int state) {
        this.state = state;
    }

    public void setStateAutodialAutoOnTheGoWait(boolean stateAutodialAutoOnTheGoWait) {
        this.stateAutodialAutoOnTheGoWait = stateAutodialAutoOnTheGoWait;
    }

    /**
     * Writes the same field that isStatePaymentAutomatic() reads; the parameter drops the "is"
     * prefix that the field name carries.
     */
    public void setStatePaymentAutomatic(boolean statePaymentAutomatic) {
        isStatePaymentAutomatic = statePaymentAutomatic;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTip(BigDecimal tip) {
        this.tip = tip;
    }

    public void setTripInfo(ParamTripInfo tripInfo) {
        this.tripInfo = tripInfo;
    }

    public void setWithcardpayment(boolean withcardpayment) {
        this.withcardpayment = withcardpayment;
    }
}
