/*
 * Keeps the state of a taxi order while the user composes it: route points (through
 * AddressMapHelper), payment type with bonus and coupon, comment, pre-order time, selected
 * features and form data. It also keeps a server cost estimate in step with that state. Changes to
 * addresses, payment, bonus or pre-order time call checkOrderParamsAsync, which starts a
 * CheckOrderProceed thread. That thread builds a ParamReqOrder from this object, asks the
 * OrderManager for a check, and passes the answer to updateRespCheckOrder. updateRespCheckOrder
 * picks the estimate option and posts a ComposingOrderChangedEvent on the default EventBus.
 * lastShowedCost tracks the price the user last saw; it feeds the payment flow's cost records, the
 * request's offer cost and the detection of cost rises that come without a request change.
 */
package lime.taxi.key.lib.dao;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;

import app.geocoder.OrderManager;

import app.log.DateSerializer;
import app.log.Logger;

import app.order.ComposingStateManager;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

import lime.taxi.key.lib.comm.payment.PaymentType;
import lime.taxi.key.lib.comm.payment.PaymentTypeCard;
import lime.taxi.key.lib.comm.payment.PaymentTypeCash;
import lime.taxi.key.lib.comm.payment.PaymentTypeContract;
import lime.taxi.key.lib.ngui.ClientApplication;
import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.key.lib.ngui.address.IAddressDetails;
import lime.taxi.key.lib.ngui.formdata.FormDataManager;
import lime.taxi.taxiclient.webAPIv2.ParamAddressInfo;
import lime.taxi.taxiclient.webAPIv2.ParamAutoInfo;
import lime.taxi.taxiclient.webAPIv2.ParamCardBindInfo;
import lime.taxi.taxiclient.webAPIv2.ParamEstimCostInfoCheckOrder;
import lime.taxi.taxiclient.webAPIv2.ParamEstimCostInfoOrderInfo;
import lime.taxi.taxiclient.webAPIv2.ParamFeatureInfo;
import lime.taxi.taxiclient.webAPIv2.ParamReqOrder;
import lime.taxi.taxiclient.webAPIv2.ParamReqOrderFeatureInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespCheckOrder;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;
import lime.taxi.taxiclient.webAPIv2.SerializedAddress;

import app.config.ConfigStore;

import res.StringRes;

public class ComposingOrderData {
    /**
     * Owns the route points keyed by ident; cleanAddresses replaces it with a fresh instance.
     */
    private AddressMapHelper addressMapHelper;
    /// текущий расчет стоимости
    private ParamRespCheckOrder respCheckOrder = null;
    /// текущий выбранный вариант стоимости
    private ParamEstimCostInfoCheckOrder estimCostInfo = null;
    private String comment = null;
    private Date endTime = null;
    /// идентификатор заказа
    private String refid;

    /**
     * Starts as cash with no bonus and no coupon; setPaymentType calls equals on this field, so it
     * must not start as null.
     */
    private PaymentType paymentType = new PaymentTypeCash(false, null);

    private boolean selectFromAddressOnMapFinished = false;


    /**
     * Built during field initialisation, so it already exists when the constructor body calls
     * setPaymentType, which may start a recalculation.
     */
    private CheckOrderProceed estimCostCalcProcess = new CheckOrderProceed(this);

    /**
     * Sent unchanged in every check request that getParamReqOrder builds.
     */
    private Integer toAutoId;

    /**
     * Option id of the chosen estimate; set by setEstimCostInfo and updateRespCheckOrder, and kept
     * when an answer brings no estimates.
     */
    private Integer choosedOrderOptionId;

    // выбранные опции
    private List<ParamFeatureInfo> selectedFeatures = new ArrayList<>();



    /**
     * refid is assigned first because a recalculation started by setPaymentType stops at once on
     * an empty refid and later compares it with the flow's composing order.
     */
    public ComposingOrderData(String _refid) {
        refid = _refid;
        OrderManager orderManager = OrderManager.getInstance();
        setPaymentType(orderManager.getSettings().getUserInfo().getPaymentType(null));


        addressMapHelper = new AddressMapHelper();

        // Addresses handed over by a deep link fill route slots in order: the element at position
        // 0 goes to getNthIdent(1), and so on. Each call starts a recalculation and the newest
        // thread supersedes the earlier ones. The list is then cleared so the same addresses are
        // applied only once.
        app.manager.OrderManager.DeepLinkState deepLinkState = orderManager.getOrderController().orderController.getDeepLinkState();
        if (deepLinkState.getAddresses().size() > 0) {

            List<Address> list = deepLinkState.getAddresses();
            for (Address aList : list) {
                // list.indexOf returns the first equal element's position, so two equal addresses
                // both map to the first one's ident.
                setAddressByIdent(aList, getNthIdent(list.indexOf(aList) + 1));
            }
            deepLinkState.clearAddresses();
        }
    }

    /**
     * Called whenever a new estimate becomes current, through setEstimCostInfo or
     * updateRespCheckOrder.
     */
    private void applyDiscountAutomatically(){
        OrderManager orderManager = OrderManager.getInstance();
        orderManager.applyCouponAutomatically();
    }

    private Logger logger = Logger.getInstance();

    private boolean suggestedUseBonus = false;

    /**
     * Form values that FormDataManager.buildRequest turns into the request's form part;
     * getFormDataList exposes this same map for edits.
     */
    private Map<String, String> formDataList = new HashMap<>();


    //default true
    public boolean isNeedApplyDiscountAutomatically = true;

    /**
     * Zero means no cost shown yet; the value is also sent as the offer cost, and it is zeroed in
     * the clone used to compare requests.
     */
    private BigDecimal lastShowedCost = BigDecimal.ZERO;


    /**
     * Records when the cost rose by itself, with no change in the request. Nothing is recorded
     * while no cost has been shown yet (zero). Example: shown 300, new 350, request unchanged, so
     * the time is stored. A changed request's cost is the one the screen shows next, so a later
     * answer to the same request compares with it, even before the screen has redrawn.
     */
    private void checkChangeCost(BigDecimal newCost, boolean showPopupNotAutofixed){
        // Storing first makes the rise test below compare the cost with itself, so a changed
        // request never records a rise.
        if (showPopupNotAutofixed) {
            setLastShowedCost(newCost);
        }
        if (lastShowedCost.compareTo(BigDecimal.ZERO) != 0) {
            if (newCost.compareTo(lastShowedCost) > 0) {
                if(!showPopupNotAutofixed){
                    lastTimeIncrCost = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Uses the estimate returned by the order data's applyCouponAutomatically, not the
     * estimCostInfo field, and copies it field by field into the order-info shape.
     */
    private ParamEstimCostInfoOrderInfo convertEstimCostInfo(){
        ParamEstimCostInfoCheckOrder est = OrderManager.getInstance().getOrderData().applyCouponAutomatically();
        return new ParamEstimCostInfoOrderInfo
                (
                        est.getOptionid(),
                        est.getOptionname(),
                        est.getOptiondescruser(),
                        est.getDescrUserAttention(),
                        est.getTariffname(),
                        est.getIcon(),
                        est.getCost(),
                        est.getCostWithDiscount(),
                        est.getCostStub(),
                        est.isFixedCost(),
                        null,
                        est.getFeatureInfoList(),
                        est.getFormId()
                );
    }


    /**
     * Builds an order-info record from the composed data with id 0 and the current time as
     * creation time; orderType is passed through.
     */
    public ParamRespOrderInfo asParamRespOrderInfo( int orderType) {
        List<ParamAddressInfo> paramAddressInfo = new ArrayList<>();
        for(Address curAddress : getAddressList()){
            IAddressDetails ad = curAddress;
            // Empty slots are matched by identity with Address.EMPTY and left out, so the result
            // can be shorter than getAddressList.
            if(ad == Address.EMPTY)
                continue;
            ParamAddressInfo el = new ParamAddressInfo(ad.getAddressData().getStreet(), ad.getCoordinates(), ad.getFlat());
            paramAddressInfo.add(el);
        }
        // Only feature indices go into the record.
        List<Integer> mlist = new ArrayList<>();
        for(ParamFeatureInfo el : selectedFeatures){
            mlist.add(el.getIdx());
        }
        // The card flag and the binding id both come from getCard, so they report a card only for
        // card payment.
        ParamRespOrderInfo res = new ParamRespOrderInfo(0, getRefid(), paramAddressInfo, getComment(), isPredvar(),
                new Date(), getEndTime(), orderType, null, new ParamAutoInfo(), null, null,
                0L, getCard() != null, getWithbonus(), null,getCouponId(), convertEstimCostInfo(), null, false,
                getCard() == null ? null : getCard().getBindingId(), mlist, false, null, false,
                null, false, false, null, null, "n/a", null, null, false
        );
        return res;
    }

    public boolean checkAddressToAndSetCheckFailed() {
        return addressMapHelper.checkAddressToAndSetCheckFailed();
    }

    /**
     * Flushes the logger, then restarts the background check; startRecalc(true) clears the current
     * estimate first.
     */
    public void checkOrderParamsAsync() {
        logger.flush();
        estimCostCalcProcess.startRecalc(true);
    }

    /**
     * Keeps the current estimate while the new check runs; setEstimCostInfoAndSync uses this so
     * the option just picked is not cleared.
     */
    public void checkOrderParamsAsyncWithoutNullable() {
        logger.flush();
        estimCostCalcProcess.startRecalc(false);
    }

    /**
     * True when no rise is recorded or more than 10 s have passed. Example: a rise at t gives
     * false at t+5000 and t+10000, and true at t+10001.
     */
    public boolean checkTimeOutIncrCost(){
        if(lastTimeIncrCost == 0){
            return true;
        }
        long delta = System.currentTimeMillis() - lastTimeIncrCost;
        return delta > TIMEOUT_AFTER_INCR_COST;
    }

    /**
     * Drops the route line and starts a fresh helper; unlike deleteAddress, it starts no
     * recalculation.
     */
    public void cleanAddresses(){
        removeOrderPathCoords();
        addressMapHelper = new AddressMapHelper();
    }

    public void cleanLastTimeIncrCost(){
        lastTimeIncrCost = 0;
    }

    /**
     * The route coordinates are emptied before the change so the old path is not kept,
     * shrinkAddressMap runs after the delete, and then the check restarts.
     */
    public void deleteAddress(String ident) {
        removeOrderPathCoords();
        addressMapHelper.deleteAddress(ident);
        shrinkAddressMap();
        checkOrderParamsAsync();
    }

    public AddressMapHelper.AddressForMainForm getAddressByIdent(String addrIdent) {
        return addressMapHelper.getAddressByIdent(addrIdent);
    }

    public Address getAddressFrom() {
        return addressMapHelper.getAddressFrom();
    }

    /**
     * возвращяет список адресов - точек маршрута
     *
     * @return лист адресов
     */
    public List<Address> getAddressList() {
        return addressMapHelper.getAddressList();
    }

    public List<SerializedAddress> getAddressListSerializable() {
        return addressMapHelper.getAddressListSerializable();
    }

    public Map<String, AddressMapHelper.AddressForMainForm> getAddressMap() {
        return addressMapHelper.getAddressMap();
    }

    /**
     * Only card payments carry a binding; cash and contract return null, which the request
     * builders read as no card.
     */
    public ParamCardBindInfo getCard() {
        return paymentType instanceof PaymentTypeCard ? ((PaymentTypeCard) paymentType).getCardBindInfo() : null;
    }


    public Integer getChoosedOrderOptionId() {
        return choosedOrderOptionId;
    }


    public String getComment() {
        return comment;
    }

    /**
     * Coupons exist on cash and card payments; contract payment yields null.
     */
    public Integer getCouponId(){
        if(paymentType instanceof PaymentTypeCash)
            return ((PaymentTypeCash)paymentType).getCouponId();

        if(paymentType instanceof PaymentTypeCard)
            return ((PaymentTypeCard)paymentType).getCouponId();

        return null;
    }

    public Date getEndTime() {
        return endTime;
    }

    public ParamEstimCostInfoCheckOrder getEstimCostInfo() {
        return estimCostInfo;
    }

    /**
     * Linear search in the last answer; respCheckOrder must be non-null, and null comes back when
     * no option has the id.
     */
    public ParamEstimCostInfoCheckOrder getEstimCostInfoById(int id) {
        List<ParamEstimCostInfoCheckOrder> list = respCheckOrder.getEstimCostList();
        for (ParamEstimCostInfoCheckOrder curEstInfo : list) {
            if (curEstInfo.getOptionid() == id) {
                return curEstInfo;
            }
        }
        return null;
    }

    public Map<String, String> getFormDataList(){
        return formDataList;
    }

    /**
     * @return пара цена заказа, текст который нужно показывать
     */
    public Pair<BigDecimal, String> getLastShowedCostData(Context ctx, ConfigStore conf) {
        if(estimCostInfo == null)
            return null;

        // Reading the data also updates lastShowedCost, which may record the previous cost in the
        // payment flow.
        setLastShowedCost(estimCostInfo.getCost());
        String str;
        // The text template depends on whether the estimate is fixed; both format the same amount
        // through ConfigStore.
        if (!estimCostInfo.isFixedCost()) {
            str = ctx.getString(StringRes.COST_NOT_FIXED, conf.format(lastShowedCost));
        } else {
            str = ctx.getString(StringRes.COST_FIXED, conf.format(lastShowedCost));
        }
        return new Pair<>(lastShowedCost, str);
    }

    public String getNthIdent(int idx) {
        return addressMapHelper.getNthIdent(idx);
    }


    /**
     * checkState goes to FormDataManager.buildRequest; the background check passes false.
     */
    public ParamReqOrder getParamReqOrder(boolean checkState) {
        // The card flag sent with the request is derived from the binding id, not from the payment
        // type.
        String cardBindingId = getCard() == null ? null : getCard().getBindingId();


        List<ParamReqOrderFeatureInfo> selectedOptions = new ArrayList<>();
        for(ParamFeatureInfo f : selectedFeatures ){
            selectedOptions.add(new ParamReqOrderFeatureInfo(f.getIdx(), true));
        }

        // lastShowedCost goes out as the offer cost, so the request carries the price the user
        // last saw.
        ParamReqOrder req = new ParamReqOrder(
                OrderManager.getInstance().getSettings().getAuthRec(),
                getAddressListSerializable(),
                comment,
                choosedOrderOptionId,
                DateSerializer.format(getEndTime()),
                refid,
                "Android",
                OrderManager.getInstance().getSettings().getDeviceModel(),
                getWithbonus(),
                cardBindingId != null,
                getWithdogovor(),
                cardBindingId,
                toAutoId,
                selectedOptions,
                getCouponId(),
                lastShowedCost,
                FormDataManager.INSTANCE.buildRequest(formDataList, checkState)
        );
        return req;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public String getRefid() {
        return refid;
    }

    public ParamRespCheckOrder getRespCheckOrder() {
        return respCheckOrder;
    }

    public List<ParamFeatureInfo> getSelectedFeatures() {
        return selectedFeatures;
    }

    public Integer getToAutoId(){
        return toAutoId;
    }

    /**
     * Returns the selected features whose index is absent from compareList, compared by getIdx.
     * Example: selected 1, 2, 5 against 2, 5 gives 1.
     */
    public List<ParamFeatureInfo> getUnknownFeaturesList(List<ParamFeatureInfo> compareList){
        List<ParamFeatureInfo> retList = new ArrayList<>();
        for(ParamFeatureInfo curFact : selectedFeatures ){
            boolean exist = false;
            for(ParamFeatureInfo curCompare : compareList){
                if(curFact.getIdx() == curCompare.getIdx()){
                    exist = true;
                    break;
                }
            }
            if(!exist){
                retList.add(curFact);
            }
        }
        //Если в заказе коммент, то его тоже нужно удалить
        if(!FormDataManager.INSTANCE.isRentdriverOrder() && !TextUtils.isEmpty(comment)){
            ParamFeatureInfo commentFeature = new ParamFeatureInfo();
            commentFeature.setIdx(-1);
            commentFeature.setName(ClientApplication.getInstance().getString(StringRes.COMMENT_FEATURE, comment));
            retList.add(commentFeature);
        }
        return retList;
    }

    /**
     * Only cash and card payments hold a bonus flag; contract returns false.
     */
    public boolean getWithbonus() {
        if(paymentType instanceof PaymentTypeCash)
            return ((PaymentTypeCash)paymentType).getWithBouns();

        if(paymentType instanceof PaymentTypeCard)
            return ((PaymentTypeCard)paymentType).getWithBouns();

        return false;
    }

    public boolean getWithdogovor() {
        return paymentType instanceof PaymentTypeContract;
    }

    /**
     * True while a check thread is registered; runThr is set to null only by the thread that
     * accepts a result.
     */
    public boolean isEstimCostListUpdateInProggress() {
        return estimCostCalcProcess.runThr != null;
    }

    public boolean isFeatureSelected(int idx){
        for(ParamFeatureInfo opt : selectedFeatures ){
            if(opt.getIdx() == idx)
                return true;
        }
        return false;
    }


    public boolean isPredvar() {
        return getEndTime() != null;
    }

    public boolean isSelectFromAddressOnMapFinished() {
        return selectFromAddressOnMapFinished;
    }

    public boolean isSuggestedUseBonus() {
        return suggestedUseBonus;
    }

    /**
     * Each call posts a new, empty event to the default EventBus.
     */
    public void notifyComposingOrderDataChanged() {
        EventBus.getDefault().post(new ComposingOrderChangedEvent());
    }


    /*
     * фоновый пересчёт стоимости заказа
     */
    public static class CheckOrderProceed {
        /**
         * The thread whose result counts; replacing it in startRecalc makes older threads stop at
         * their next comparison with Thread.currentThread().
         */
        Thread runThr;
        /**
         * @param calcNulable - устанавливать ли estimCostInfo в null перед обновлением
         */
        public synchronized void startRecalc(boolean calcNulable) {
            // An empty refid means there is no order to check, so no thread starts.
            if(composingOrderData.refid.equals("") ){
                return;
            }
            // Clearing goes through setEstimCostInfo, so listeners are notified at once.
            if(calcNulable){
                composingOrderData.setEstimCostInfo(null);
            }

            // The old thread is not interrupted; it exits once it sees that it is no longer
            // current.
            runThr = new Thread(new Runnable() {
                @Override
                public void run() {
                    logger.log("respCheckOrder startThr order=" + composingOrderData);

                    try {
                        // The short wait lets a burst of changes settle: each change replaces
                        // runThr, and only the last thread passes the checks below.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                    }

                    OrderManager om = OrderManager.getInstance();
                    ComposingStateManager fo = om.getOrderData();
                    ParamRespCheckOrder res = null;
                    while (res == null) {
                        // The loop continues only while the controller state is an
                        // app.manager.OrderManager, the flow's composing order has this refid, the
                        // refid is not empty and this thread is still current; otherwise it ends
                        // without a request.
                        if(om.getOrderController().getCurrentState() instanceof app.manager.OrderManager && fo != null && fo.getComposingOrder().getRefid().equals(composingOrderData.refid) && !composingOrderData.refid.equals("") && runThr == Thread.currentThread()) {
                            ParamReqOrder param = composingOrderData.getParamReqOrder(false);
                            logger.log("respCheckOrder doRequest order=" + composingOrderData);
                            res = om.getCheckOrder2(composingOrderData, param);
                            logger.log("respCheckOrder res=" + res);
                            // An answer that arrives after a newer thread took over is dropped.
                            if (runThr != Thread.currentThread()) {
                                break;
                            }
                            // The request is cloned with its offer cost zeroed, so a change in
                            // lastShowedCost alone does not count as a changed request. showPopup
                            // is true only when an earlier request exists and differs, so the
                            // first request never sets it.
                            ParamReqOrder reqCloned = cloneRequestParam(param);
                            boolean showPopup = lastRequestParam != null &&!lastRequestParam.equals(reqCloned);
                            // The stored request is updated even when the answer was null.
                            lastRequestParam = reqCloned;
                            if (res != null) {
                                // Checking and clearing runThr under the lock that startRecalc
                                // also holds keeps a new startRecalc from slipping in between the
                                // two steps.
                                synchronized (CheckOrderProceed.this) {
                                    if (runThr != Thread.currentThread()) {
                                        break;
                                    }
                                    runThr = null;
                                }
                                // showPopup becomes checkAutoCostFixed, so a cost rise is recorded
                                // only for an unchanged request.
                                composingOrderData.updateRespCheckOrder(res, showPopup);
                                // The flow's copy of the estimate (its features and form) follows each result.
                                fo.cloneEstimCost();
                                break;
                            } else {
                                logger.log("continue");
                            }
                            try {
                                // A null answer is retried every 3 s while the checks above still
                                // hold.
                                Thread.sleep(3 * 1000);
                            } catch (InterruptedException e) {
                            }
                        }else break;


                    }
                    logger.log("end update respCheckOrder");
                }
            });
            runThr.start();
        }

        Logger logger = Logger.getInstance();
        /**
         * The last request sent, in cloned form; it is shared by all threads this object starts.
         */
        private ParamReqOrder lastRequestParam;
        /**
         * Used only for the JSON round-trip copy in cloneRequestParam.
         */
        ObjectMapper objectMapper = new ObjectMapper();
        ComposingOrderData composingOrderData;

        public CheckOrderProceed(ComposingOrderData _composingOrderData) {
            composingOrderData = _composingOrderData;
        }

        /**
         * Copies the request by serialising it to JSON and reading it back, so the stored copy
         * shares no state with the live request. On IOException it prints the trace and returns
         * null, and the next comparison then finds no earlier request.
         */
        private ParamReqOrder cloneRequestParam(ParamReqOrder param) {
            try {
                String str = objectMapper.writeValueAsString(param);
                ParamReqOrder restored = objectMapper.readValue(str, ParamReqOrder.class);
                restored.setOfferCost(BigDecimal.ZERO);
                return restored;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public static class ComposingOrderChangedEvent {


    }

    /**
     * Removes every selected feature with the same index; iterator.remove keeps the loop valid
     * while the list shrinks. No recalculation or event follows.
     */
    public void removeSelectedFeature(ParamFeatureInfo opt){
        for (Iterator<ParamFeatureInfo> iterator = selectedFeatures.iterator(); iterator.hasNext(); ) {
            ParamFeatureInfo next = iterator.next();
            if (next.getIdx() == opt.getIdx())
                iterator.remove();
        }
    }


    /**
     * Keeps, in order, the selected features whose index appears in features and drops the rest. A
     * known form also clears the comment. The list is refilled in place, so holders of
     * getSelectedFeatures see the result.
     */
    public void removeUnknownFeaturesSaved(List<ParamFeatureInfo> features){
        List<ParamFeatureInfo> knownFeatures = new ArrayList<>();
        for(ParamFeatureInfo curFact : selectedFeatures ){
            for(ParamFeatureInfo knownFeature : features){
                if(curFact.getIdx() == knownFeature.getIdx()){
                    knownFeatures.add(curFact);
                }
            }
        }
        if(FormDataManager.INSTANCE.isKnownForm()){
            comment = null;
        }
        selectedFeatures.clear();
        selectedFeatures.addAll(knownFeatures);
        notifyComposingOrderDataChanged();
    }


    /**
     * Keeps indices unique; adding a feature does not notify or recalculate.
     */
    public void selectFeature(ParamFeatureInfo opt){
        if(isFeatureSelected(opt.getIdx()))
            return;
        selectedFeatures.add(opt);
    }

    /**
     * Unlike setAddressFrom, this posts no change event itself.
     */
    public void setAddressByIdent(Address addr, String addrIdent) {
        removeOrderPathCoords();
        addressMapHelper.setAddressByIdent(addr, addrIdent);
        checkOrderParamsAsync();
    }

    public void setAddressFrom(Address coordAddressFrom) {
        removeOrderPathCoords();
        addressMapHelper.setAddressFrom(coordAddressFrom);
        checkOrderParamsAsync();
        notifyComposingOrderDataChanged();
    }


    public void setAddressFromCheckFailed(boolean b) {
        addressMapHelper.setAddressFromCheckFailed(b);
    }

    /**
     * Switches to card payment and keeps the current bonus flag and coupon; setPaymentType
     * restarts the check only when the new value is not equal to the current one.
     */
    public void setCard(ParamCardBindInfo card) {
        setPaymentType(new PaymentTypeCard(getWithbonus(), getCouponId(), card));
    }


    /**
     * Sets the option without touching estimCostInfo; the next answer in updateRespCheckOrder
     * selects the matching estimate.
     */
    public void setChoosedOrderOptionId(Integer choosedOrderOptionId) {
        this.choosedOrderOptionId = choosedOrderOptionId;
    }

    /**
     * Posts a change but starts no recalculation, even though the comment is part of the request.
     */
    public void setComment(String comment) {
        this.comment = comment;
        notifyComposingOrderDataChanged();
    }

    /**
     * Turns off automatic discount and rebuilds a cash or card payment with the new coupon,
     * keeping the bonus flag; a contract payment is left as it is.
     */
    public void setCouponId(Integer actionId){
        isNeedApplyDiscountAutomatically = false;
        if(getPaymentType() instanceof PaymentTypeCash){
            setPaymentType(new PaymentTypeCash(getWithbonus(), actionId));
        }

        if(getPaymentType() instanceof PaymentTypeCard){
            setPaymentType(new PaymentTypeCard(getWithbonus(), actionId, getCard()));
        }
    }

    /**
     * A null end time makes the order immediate again, so isPredvar returns false.
     */
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
        checkOrderParamsAsync();
        notifyComposingOrderDataChanged();
    }

    /**
     * A non-null estimate also becomes the chosen option and triggers the automatic coupon; null
     * keeps the chosen option id, so the next answer can restore it.
     */
    public void setEstimCostInfo(ParamEstimCostInfoCheckOrder estimCostInfo) {
        this.estimCostInfo = estimCostInfo;
        if(this.estimCostInfo != null) {
            choosedOrderOptionId = this.estimCostInfo.getOptionid();
            applyDiscountAutomatically();
        }
        notifyComposingOrderDataChanged();
    }

    public void setEstimCostInfoAndSync(ParamEstimCostInfoCheckOrder o){
        setEstimCostInfo(o);
        checkOrderParamsAsyncWithoutNullable();

    }

    /**
     * When the new cost is non-zero and differs by compareTo, the previous cost is recorded
     * together with the count of non-empty route points. Example: shown 300, new 350, two points
     * gives recordCost(300.0, 2). The first cost records 0.0 because the field starts at zero, and
     * a new zero is stored without being recorded.
     */
    public void setLastShowedCost(BigDecimal newCost){
        if(newCost.compareTo(BigDecimal.ZERO) != 0 && lastShowedCost.compareTo(newCost) != 0) {

            int addressCounter = 0;

            for (Address a : getAddressList()) {
                if (a != Address.EMPTY)
                    addressCounter++;
            }

            OrderManager.getInstance().getPaymentFlow().recordCost(lastShowedCost.doubleValue(), addressCounter);
        }
        lastShowedCost = newCost;
    }


    public void shrinkAddressMap() {
        addressMapHelper.shrinkAddressMap();
    }

    /**
     * Empties the path coordinates of the last answer so no path for the old route is kept until
     * the next answer arrives.
     */
    private void removeOrderPathCoords(){
        // убираем построенную линию маршрута
        if(respCheckOrder != null) {
            respCheckOrder.setCoords(new ArrayList<>());
        }
    }

    /**
     * Adds a route slot; no recalculation starts here.
     */
    public AddressMapHelper.AddressForMainForm addAddress() {
        removeOrderPathCoords();
        return addressMapHelper.addAddress();
    }

    /**
     * Used in the check thread's log lines; it reads the fields without locking.
     */
    @Override
    public String toString() {
        return "ComposingOrderData{" +
                "addressMapHelper=" + addressMapHelper +
                ", respCheckOrder=" + respCheckOrder +
                ", estimCostInfo=" + estimCostInfo +
                ", comment='" + comment + '\'' +
                ", endTime=" + endTime +
                ", refid='" + refid + '\'' +
                ", withbonus=" + getWithbonus() +
                ", withdogovor=" + getWithdogovor() +
                ", card=" + getCard() +
                ", estimCostCalcProcess=" + estimCostCalcProcess +
                ", toAutoId=" + toAutoId +
                ", choosedOrderOptionId=" + choosedOrderOptionId +
                ", logger=" + logger +
                ", couponId=" + getCouponId() +
                ", formData=" + formDataList +
                '}';
    }

    // время последнего роста стоимости
    private long lastTimeIncrCost = 0;
    /**
     * Ten seconds in milliseconds, the window checkTimeOutIncrCost uses.
     */
    private long TIMEOUT_AFTER_INCR_COST = 10*1000;

    /**
     * An answer with estimates keeps the chosen option if it is still offered and checks that
     * option's cost for a rise; otherwise the first estimate becomes the choice, with no rise
     * check. A null answer or an empty list clears estimCostInfo but keeps choosedOrderOptionId.
     * Example: chosen 7 with options 3 and 7 keeps 7; with options 3 and 5 it switches to 3.
     */
    public void updateRespCheckOrder(ParamRespCheckOrder res, boolean checkAutoCostFixed) {
        respCheckOrder = res;
        if (respCheckOrder != null && respCheckOrder.getEstimCostList().size() > 0) {
            boolean found = false;
            if(choosedOrderOptionId != null) {
                for (ParamEstimCostInfoCheckOrder curEstInfo : respCheckOrder.getEstimCostList()) {
                    if (curEstInfo.getOptionid() == choosedOrderOptionId) {
                        // The fields are set directly, not through setEstimCostInfo, so only the
                        // one event at the end is posted.
                        estimCostInfo = curEstInfo;
                        checkChangeCost(curEstInfo.getCost(), checkAutoCostFixed);
                        applyDiscountAutomatically();
                        found = true;
                        break;
                    }
                }
            }


            if(!found) {
                choosedOrderOptionId = respCheckOrder.getEstimCostList().get(0).getOptionid();
                estimCostInfo = respCheckOrder.getEstimCostList().get (0);
                applyDiscountAutomatically();
            }
        }else{
            estimCostInfo = null;
        }
        notifyComposingOrderDataChanged();
    }

    /**
     * An equal value returns early, so choosing the current payment again starts no check;
     * this.paymentType must stay non-null for the equals call.
     */
    public void setPaymentType(PaymentType paymentType) {
        if (this.paymentType.equals(paymentType)) {
            return;
        }

        this.paymentType = paymentType;
        checkOrderParamsAsync();
    }

    public void setRefId(String str) {
        refid = str;
    }

    public void setSelectFromAddressOnMapFinished(boolean finished) {
        selectFromAddressOnMapFinished = finished;
    }

    public void setSuggestedUseBonus(boolean useBonus) {
        suggestedUseBonus = useBonus;
    }

    public void setToAutoId(Integer toCarId) {
        toAutoId = toCarId;
    }

    /**
     * Выставляем настроку - "возьму за бонусы"
     */
    public void setWithbonus(boolean withbonus) {


        // Only cash and card payments are rebuilt; the check at the end runs even when nothing
        // changed, and it replaces any check that setPaymentType just started.
        if(getPaymentType() instanceof PaymentTypeCash){
            setPaymentType(new PaymentTypeCash(withbonus, getCouponId()));
        }

        if(getPaymentType() instanceof PaymentTypeCard){
            setPaymentType(new PaymentTypeCard(withbonus, getCouponId(), getCard()));
        }


        checkOrderParamsAsync();
    }
}
