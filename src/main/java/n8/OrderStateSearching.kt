package n8

import app.geocoder.OrderManager
import app.manager.ApplicationManager
import app.order.OrderState
import de.greenrobot.event.EventBus
import app.order.state.AlternativeOfferState
import app.order.state.ArrivedOrderState
import app.order.state.AssignedOrderState
import app.order.state.CompletedOrderState
import app.order.state.ConfirmableOrderState
import app.order.state.SimpleOrderState
import app.order.state.WaitingForDriverState
import app.order.state.WaitingOrderState
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo
import statemachine.StateManager
import app.order.state.OrderState as ServerState

/**
 * A placed order while it runs on the server (statuses 1, 2, 3, 4, 5, 8, 61): it follows the
 * server's status with one app.order.state sub-state per status, and hands each new order info to
 * it. A new status builds a new sub-state (which announces itself); the same status only updates
 * the one there is. When the order ends (6, 7, 63) or the server no longer knows it, the holder
 * (OrderStateContext, through the callbacks) moves the order to its final state.
 *
 * Not the composing screen's marker app.order.OrderStateSearching.
 */
class OrderStateSearching(private val callbacks: StateManager, orderInfo: ParamRespOrderInfo) : OrderState {

    override var state: ServerState? = null
        private set

    /**
     * The server time of the order info in use; an older order info is not applied. setTime(0)
     * lets the next one through whatever its time.
     */
    private var time: Long = 0

    private var exited = false

    init {
        applyOrderInfo(orderInfo)
    }

    /**
     * Puts this order info into the current sub-state without a status change or update.
     */
    @Synchronized
    fun setOrderInfo(orderInfo: ParamRespOrderInfo) {
        state?.orderInfo = orderInfo
    }

    @Synchronized
    fun setTime(time: Long) {
        this.time = time
    }

    @Synchronized
    fun applyOrderInfo(orderInfo: ParamRespOrderInfo) {
        if (exited || orderInfo.timestamp < time) {
            return
        }
        time = orderInfo.timestamp
        val current = state
        when (orderInfo.state) {
            ParamRespOrderInfo.STATE_ENDSUCC -> callbacks.onPaidByCash(orderInfo)
            ParamRespOrderInfo.STATE_PAYMENTSUCCESS -> callbacks.onPaidByCard(orderInfo)
            ParamRespOrderInfo.STATE_ENDCANCEL -> callbacks.onOrderUpdated(orderInfo)
            else -> {
                val stateClass = stateClassOf(orderInfo)
                if (stateClass == null) {
                    // A status the client does not follow (0 unknown, 71): the order is dropped.
                    callbacks.onOrderReset(orderInfo)
                } else if (current != null && current.javaClass == stateClass) {
                    current.orderInfo = orderInfo
                    applyFlags(current, orderInfo)
                    current.update()
                    // The order screens show the new order info (an alternative offer, a changed card or tip).
                    EventBus.getDefault().post(ApplicationManager.OrderRefWrapper(orderInfo.refId))
                } else {
                    val newState = newState(stateClass, orderInfo)
                    applyFlags(newState, orderInfo)
                    state = newState
                    newState.update()
                    // The new state announced itself to the order service before it was in place
                    // here, so the notification showed the old status text: shown again now.
                    OrderManager.getInstance().notifyOrderService(orderInfo.refId, false)
                    // A new status after the first (from the holder's init) is announced as the
                    // holder's transitions are: the order screens then show its stage.
                    if (current != null) {
                        callbacks.closeOrder(orderInfo.refId)
                    }
                }
            }
        }
    }

    override fun exit() {
        exited = true
    }

    private fun applyFlags(state: ServerState, orderInfo: ParamRespOrderInfo) {
        when (state) {
            is AlternativeOfferState -> state.setOffer(orderInfo.isNeedShowAlterOption)
            is ConfirmableOrderState -> state.setRequested(orderInfo.stateAutodialAutoOnTheGoWait)
        }
    }

    private fun stateClassOf(orderInfo: ParamRespOrderInfo): Class<out ServerState>? = when (orderInfo.state) {
        ParamRespOrderInfo.STATE_SEARCHINGAUTO -> AlternativeOfferState::class.java
        ParamRespOrderInfo.STATE_FOUNDAUTO -> AssignedOrderState::class.java
        ParamRespOrderInfo.STATE_AUTOARRIVING -> WaitingOrderState::class.java
        ParamRespOrderInfo.STATE_AUTOARRIVED -> ArrivedOrderState::class.java
        ParamRespOrderInfo.STATE_AUTOONTHEGO -> ConfirmableOrderState::class.java
        ParamRespOrderInfo.STATE_PREDVARBOOKED -> WaitingForDriverState::class.java
        // Paid by the bound card without the client: only waited for; otherwise the client pays.
        ParamRespOrderInfo.STATE_WAITFORPAYMENT ->
            if (orderInfo.isStatePaymentAutomatic) SimpleOrderState::class.java else CompletedOrderState::class.java
        else -> null
    }

    private fun newState(stateClass: Class<out ServerState>, orderInfo: ParamRespOrderInfo): ServerState = when (stateClass) {
        AlternativeOfferState::class.java -> AlternativeOfferState(callbacks, orderInfo)
        AssignedOrderState::class.java -> AssignedOrderState(callbacks, orderInfo)
        WaitingOrderState::class.java -> WaitingOrderState(callbacks, orderInfo)
        ArrivedOrderState::class.java -> ArrivedOrderState(callbacks, orderInfo)
        ConfirmableOrderState::class.java -> ConfirmableOrderState(callbacks, orderInfo)
        WaitingForDriverState::class.java -> WaitingForDriverState(callbacks, orderInfo)
        SimpleOrderState::class.java -> SimpleOrderState(callbacks, orderInfo)
        else -> CompletedOrderState(callbacks, orderInfo)
    }
}
