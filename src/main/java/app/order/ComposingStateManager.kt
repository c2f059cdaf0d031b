package app.order

import androidx.lifecycle.MutableLiveData
import app.alert.AlertMessageRepository
import app.ui.BaseFragment
import events.RunningType
import lime.taxi.key.lib.dao.ComposingOrderData
import lime.taxi.taxiclient.webAPIv2.ParamCouponInfo
import lime.taxi.taxiclient.webAPIv2.ParamEstimCostInfoCheckOrder

/**
 * The order being composed, as the screens and the app-wide OrderManager (getOrderData) see it:
 * its data, the screen it is on, the checks before it is created, the wait for its estimate and
 * its creation. ComposingOrderState implements it.
 *
 * The screens call some members under other names (prepareCreate, finishCreate, start, dispatch,
 * handleEvent, currentOrder, currentState); those are the same members.
 */
interface ComposingStateManager {

    val composingOrder: ComposingOrderData?

    /**
     * The screen the composing order is on.
     */
    var orderState: OrderState2?

    val progress: AlertMessageRepository

    /**
     * The coupon OrderManager.applyCouponAutomatically chose for the order, for the screens that
     * tell the client about it.
     */
    val couponObservable: MutableLiveData<ParamCouponInfo>

    fun updateFragment(fragment: BaseFragment?)

    fun stateForFragment(fragment: BaseFragment?): OrderState2?

    /**
     * Waits for the cost estimate; reports RunningEvent, then the step.
     */
    fun startRunning(runningType: RunningType)

    /**
     * Orders the car with this id (the car chosen on frmSearchingForAutoChoose).
     */
    fun setAutoId(carClassId: Int)

    /**
     * Creates the order on the server.
     */
    fun startOrderCreation()

    /**
     * The first check the order fails before it is created, or ReadyStep.
     */
    fun computeNextState(forRunningNewOrder: Boolean): OrderCheckResult

    fun applyCouponAutomatically(): ParamEstimCostInfoCheckOrder

    fun cloneEstimCost()

    /**
     * Told (on the main thread) of the coupon chosen automatically.
     */
    val couponListener: CouponListener?
        get() = CouponListener { couponObservable.value = it }

    val currentOrder: ComposingOrderData
        get() = composingOrder!!

    val currentState: ComposingOrderData
        get() = composingOrder!!

    fun prepareCreate(forRunningNewOrder: Boolean): OrderCheckResult = computeNextState(forRunningNewOrder)

    fun finishCreate() = startOrderCreation()

    fun start(runningType: RunningType) = startRunning(runningType)

    fun dispatch(runningType: RunningType) = startRunning(runningType)

    fun handleEvent(runningType: RunningType) = startRunning(runningType)

    fun interface CouponListener {
        fun onCouponChosen(coupon: ParamCouponInfo)
    }
}
