package app.order2

import finalstates.CheckTripOrderStateAlt
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo
import statemachine.StateManager

/**
 * The order has been paid by card (status 63). The order screen shows the trip's check.
 */
class OrderPaidByCardNotification(stateManager: StateManager, orderData: ParamRespOrderInfo) :
    OrderStateBase(stateManager, orderData), CheckTripOrderStateAlt {

    init {
        // The order has ended: its order service stops and takes its notification with it.
        manager.removeOrderService(orderData.refId)
    }
}
