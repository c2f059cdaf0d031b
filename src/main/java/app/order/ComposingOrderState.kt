/*
 * Holds an order that is still being composed, a cloned snapshot of its cost estimate and the
 * sub-state that tracks which order screen is shown. Order creation and estimate waiting run on
 * background threads. Each first emits a `RunningEvent` and later a `StepEvent` carrying the
 * resulting step. `computeNextState` runs a fixed sequence of checks and returns the first step
 * that blocks the order, or `ReadyStep`. Construction starts the state manager and kicks off
 * asynchronous order checks, so creating an instance has side effects.
 */
package app.order

import androidx.lifecycle.MutableLiveData
import app.alert.AlertMessageRepository
import events.CreateEvent
import events.RunningEvent
import events.RunningType
import events.RunningTypeA
import events.RunningTypeB
import events.StepEvent
import app.geocoder.OrderManager
import app.log.Logger
import app.manager.StateManager
import steps.CouponErrorStep
import steps.EmptyErrorStep
import steps.ErrorListAltStep
import steps.ErrorListStep
import steps.NoCheckStep
import steps.PaymentStep
import steps.StepBase
import steps.SuccessStep
import steps.TimeoutStep
import app.ui.BaseFragment
import lime.taxi.key.lib.dao.ComposingOrderData
import lime.taxi.key.lib.ngui.address.Address
import lime.taxi.key.lib.ngui.formdata.FormDataManager
import lime.taxi.key.lib.ngui.frmFromMap
import lime.taxi.key.lib.ngui.frmMainWithMap
import lime.taxi.key.lib.ngui.frmSearchingForAutoChoose
import lime.taxi.key.lib.ngui.frmSearchingForAutoChooseConfirm
import lime.taxi.key.lib.ngui.frmUseBonusDialog
import lime.taxi.key.lib.ngui.utils.PayTypeHelper
import lime.taxi.taxiclient.webAPIv2.ParamCouponInfo
import lime.taxi.taxiclient.webAPIv2.ParamEstimCostInfoCheckOrder
import lime.taxi.taxiclient.webAPIv2.ParamRespCreateOrder

class ComposingOrderState(stateManager: StateManager, composingOrderData: ComposingOrderData) : BaseOrderState(composingOrderData.refid),
    ComposingStateManager {
    /**
     * Declared nullable, but `init` always assigns the constructor argument, so the `!!` uses
     * below depend on that assignment.
     */
    override val composingOrder: ComposingOrderData?
    private var estimCostInfo: ParamEstimCostInfoCheckOrder
    override var orderState: OrderState2?
    private val logger2: Logger
    private val session: OrderManager
    override val progress: AlertMessageRepository
    override val couponObservable = MutableLiveData<ParamCouponInfo>()
    /**
     * Runs the network call off the calling thread. The running event is emitted before the thread
     * starts, so observers see progress first.
     */
    private fun createOrder(autoChoose: Int) {
        emitEvent(RunningEvent(CreateEvent()))
        Thread {
            val session = OrderManager.getInstance()
            session.sendClientInfoAsync()
            // The chosen auto id must be set on the order before it is sent to
            // `createOrderToAuto`.
            composingOrder!!.setToAutoId(autoChoose)
            val orderData: ParamRespCreateOrder? = session.createOrderToAuto(composingOrder)
            var newStep: StepBase
            // A response with a check result is stored. A non-empty error list yields
            // `ErrorListStep`, and an empty one yields `EmptyErrorStep`.
            if ((orderData != null) && (null != orderData.respCheckOrder)) {
                composingOrder!!.updateRespCheckOrder(orderData.respCheckOrder, true)
                if (!orderData.respCheckOrder.responseErrorInfoList.isEmpty()) {
                    newStep = ErrorListStep(orderData.respCheckOrder.responseErrorInfoList)
                } else {
                    newStep = EmptyErrorStep()
                }
                emitEvent(StepEvent(newStep))
                return@Thread
            }
            // Reached when there is no response or no check result inside it.
            emitEvent(StepEvent(EmptyErrorStep()))
        }.start()
    }

    /**
     * Maps the shown screen to a sub-state. Any other fragment, or null, leaves `orderState`
     * unchanged.
     */
    override fun updateFragment(fragment: BaseFragment?) {
        if (fragment is frmMainWithMap) {
            orderState = OrderStateMap()
        } else if (fragment is frmSearchingForAutoChoose) {
            orderState = OrderStateSearching()
        } else if (fragment is frmSearchingForAutoChooseConfirm) {
            var info = fragment.auto
            orderState = OrderStateConfirmSearch(info)
        } else if (fragment is frmFromMap) {
            orderState = OrderStateAddress()
        }
    }

    /**
     * Example: the estimate arrives 3 s in, the check has no errors and the type is
     * `RunningTypeA`, so `SuccessStep` is emitted. If no estimate arrives within 10000 ms of the
     * start, `TimeoutStep` is emitted.
     */
    override fun startRunning(runningType: RunningType) {
        emitEvent(RunningEvent(runningType))
        Thread {
            // Polls for up to 10 seconds until the cost estimate has arrived
            val `when` = System.currentTimeMillis();
            do {
                if (composingOrder!!.estimCostInfo != null) {
                    val respCheckOrder = composingOrder!!.respCheckOrder
                    // A coupon error takes priority, but only when the check result has errors and
                    // a coupon is selected.
                    if ((respCheckOrder != null) && (respCheckOrder.responseErrorInfoList != null) && (!respCheckOrder.responseErrorInfoList.isEmpty()) && (composingOrder!!.couponId != null)) {
                        emitEvent(StepEvent(CouponErrorStep()))
                        return@Thread
                    }
                    var newStep: StepBase
                    if ((runningType is RunningTypeA) or (runningType is RunningTypeB)) {
                        newStep = SuccessStep()
                    } else {
                        newStep = PaymentStep()
                    }
                    emitEvent(StepEvent(newStep))
                    return@Thread
                }
            } while (`when` + 10000 >= System.currentTimeMillis())
            emitEvent(StepEvent(TimeoutStep()))
        }.start()
    }

    override fun setAutoId(carClassId: Int) {
        createOrder(carClassId)
    }

    /**
     * Uses the direct-creation call, with `RunningTypeB` as the running event.
     */
    override fun startOrderCreation() {
        emitEvent(RunningEvent(RunningTypeB()))
        Thread {
            OrderManager.getInstance().sendClientInfoAsync()
            val data: ParamRespCreateOrder? = session.createOrderDirect(composingOrder)
            if ((data != null) && (data.respCheckOrder != null)) {
                composingOrder!!.updateRespCheckOrder(data.respCheckOrder, true)
            }
            // If a check result is present but its error list is empty, this thread emits no step.
            if ((data != null) && (data.respCheckOrder != null) && (!data.respCheckOrder.responseErrorInfoList.isEmpty())) {
                var newStep: StepBase = ErrorListAltStep(data.respCheckOrder.responseErrorInfoList)
                emitEvent(StepEvent(newStep))
            }
            // A missing response or a missing check result gives `NoCheckStep`.
            if ((data == null || null == data.respCheckOrder)) {
                var newStep: StepBase = NoCheckStep()
                emitEvent(StepEvent(newStep))
                return@Thread
            }
        }.start()

    }

    /**
     * The checks run in order and the first match returns, so earlier checks take precedence. Both
     * offer steps set `isSuggestedUseBonus` before returning, so on later calls neither offer gate
     * passes again.
     */
    override fun computeNextState(forRunningNewOrder: Boolean): OrderCheckResult {
        // The address map is shrunk before the from-address is tested.
        composingOrder!!.shrinkAddressMap()
        if (composingOrder!!.addressFrom === Address.NONE) {
            return AddressMissingStep()
        }
        // Unknown features are checked against the cloned snapshot `estimCostInfo`. The checks
        // that follow read the order's live `estimCostInfo`.
        val featureList = composingOrder!!.getUnknownFeaturesList(estimCostInfo.featureInfoList)
        if (featureList.size > 0) {
            return FeaturesStep()
        }
        if (forRunningNewOrder) {
            // Form data is checked only when a new order is being run.
            if (FormDataManager.validateFormData(composingOrder!!.formDataList)) {
                return FormDataStep()
            }
        }
        if (session.isNetworkUnavailable()) {
            return FirstRunStep()
        }
        if (composingOrder!!.estimCostInfo == null) {
            return EstimateMissingStep()
        }
        if (composingOrder!!.estimCostInfo.isRequiredAddressTo) {
            if (composingOrder!!.checkAddressToAndSetCheckFailed()) {
                return AddressToStep()
            }
        }
        if ((composingOrder!!.respCheckOrder != null) && composingOrder!!.withdogovor) {
            if (composingOrder!!.respCheckOrder.predlagdogovorblock) {
                return PredlagDogovorStep()
            }
        }
        // The cost-increase timeout check runs after the address and contract checks.
        if (!composingOrder!!.checkTimeOutIncrCost()) {
            return TimeOutIncrStep()
        }
        // The coupon offer needs coupons to be enabled and present, a bonus offer to be shown, no
        // coupon already chosen, and `lastPaymentVariant` to be anything other than 2.
        if (session.settings.currentConfig.isCouponEnabled) {
            PayTypeHelper.dropInvalidCoupon(composingOrder)
            if (!composingOrder!!.isSuggestedUseBonus) {
                if ((composingOrder!!.estimCostInfo.bonusInfo != null) && composingOrder!!.estimCostInfo.bonusInfo.bonusPayEnabled) {
                    if ((composingOrder!!.estimCostInfo.bonusInfo.bonusShowOffer) && session.settings.currentConfig.couponList.size > 0) {
                        if (composingOrder!!.couponId == null && session.settings.userInfo.lastPaymentVariant != 2) {
                            composingOrder!!.setSuggestedUseBonus(true)
                            return CouponOfferStep()
                        }
                    }
                }
            }
        }
        // The bonus offer is checked only if no earlier offer has set the flag, and it also
        // requires `frmUseBonusDialog.isBonusPayAvailable()`.
        if (!composingOrder!!.isSuggestedUseBonus && (composingOrder!!.estimCostInfo.bonusInfo != null) && composingOrder!!.estimCostInfo.bonusInfo.bonusShowOffer) {
            if (frmUseBonusDialog.isBonusPayAvailable()) {
                composingOrder!!.setSuggestedUseBonus(true)
                return BonusOfferStep()
            }
        }
        return ReadyStep()
    }

    override fun applyCouponAutomatically(): ParamEstimCostInfoCheckOrder {
        return estimCostInfo
    }

    /**
     * A null live estimate keeps the previous snapshot. A failing clone is logged and also leaves
     * the snapshot unchanged.
     */
    override fun cloneEstimCost() {
        try {
            if (composingOrder!!.estimCostInfo != null) {
                estimCostInfo = composingOrder!!.estimCostInfo.clone() as ParamEstimCostInfoCheckOrder
            }
        } catch (error: Exception) {
            logger2.error(error.toString())
        }
    }

    /**
     * Three screen classes each map to a sub-state. Every other fragment, `frmFromMap` and null
     * included, gives null.
     */
    override fun stateForFragment(fragment: BaseFragment?): OrderState2? {
        if (fragment is frmMainWithMap) {
            return OrderStateAddress()
        } else if (fragment is frmSearchingForAutoChoose) {
            return OrderStateMap()
        } else if (fragment is frmSearchingForAutoChooseConfirm) {
            return OrderStateSearching()
        }
        return null
    }

    override fun toString(): String {
        return javaClass.simpleName
    }

    /**
     * `composingOrder` is assigned before `checkOrderParamsAsync` runs on it. `orderState` starts
     * at the address step.
     */
    init {
        this.logger2 = Logger.create()
        this.session = OrderManager.getInstance()
        this.composingOrder = composingOrderData
        this.estimCostInfo = ParamEstimCostInfoCheckOrder()
        this.orderState = OrderStateAddress()
        this.progress = AlertMessageRepository()
        stateManager.start()
        this.composingOrder!!.checkOrderParamsAsync()
        session.refreshComposingOrder()
        session.sendClientInfoAsync()
        session.paymentFlow.run()
    }
}
