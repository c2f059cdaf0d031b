package app.order2

import app.geocoder.OrderManager
import app.info.OrderInfoProvider
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo
import statemachine.StateManager

/**
 * The final state of an order that has ended (cancelled, paid, reset), held by
 * OrderStateWithNotification: it keeps the last order info, and its subclass tells the client on
 * entry.
 */
abstract class OrderStateBase(protected val stateManager: StateManager, val order: ParamRespOrderInfo) : OrderInfoProvider {

    protected val manager: OrderManager = OrderManager.getInstance()

    override val orderInfo: ParamRespOrderInfo
        get() = order
}
