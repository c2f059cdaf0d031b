package app.order.state

import app.geocoder.OrderManager
import app.info.OrderInfoProvider
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo
import m8.RefIdProvider
import statemachine.StateManager

/**
 * A state of a placed order while it runs on the server (one per server status; n8.OrderStateSearching
 * makes them and hands them each new order info). It holds the order info, the status text the
 * order screen and the order service's notification show (refId2), and whatever the state
 * announces on entry (ringtone, notification) is done in the subclass's init.
 *
 * While it runs the client may still cancel or change the order, so it is an EditableOrderState.
 */
abstract class OrderState(
    protected val stateManager: StateManager,
    override var orderInfo: ParamRespOrderInfo
) : OrderInfoProvider, RefIdProvider, EditableOrderState {

    protected val orderManager: OrderManager = OrderManager.getInstance()

    abstract fun getStatusText(): String

    /**
     * A new order info for the same status has been set (orderInfo holds it).
     */
    open fun update() {
    }

    /**
     * The order is no longer the one shown; nothing runs in a state to be stopped.
     */
    override fun abort() {
    }

    override fun getRefId2(): String = getStatusText()
}
