package app.order2

import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo
import statemachine.StateManager

/**
 * The server no longer follows the order (a status the client does not know; its status is set
 * to 0). The order list drops it when it is cleaned up.
 */
class OrderResetNotification(stateManager: StateManager, orderData: ParamRespOrderInfo) :
    OrderStateBase(stateManager, orderData), RemovableOrderState {

    init {
        manager.removeOrderService(orderData.refId)
    }
}
