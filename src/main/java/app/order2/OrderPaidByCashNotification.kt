package app.order2

import finalstates.CheckTripOrderState
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo
import statemachine.StateManager

/**
 * The order is done (status 6): paid in cash, or finished without a payment to make. The order
 * screen shows the trip's check.
 */
class OrderPaidByCashNotification(stateManager: StateManager, orderData: ParamRespOrderInfo) :
    OrderStateBase(stateManager, orderData), CheckTripOrderState {

    init {
        // The order has ended: its order service stops and takes its notification with it.
        manager.removeOrderService(orderData.refId)
    }
}
