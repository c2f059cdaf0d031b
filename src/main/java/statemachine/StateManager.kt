package statemachine

import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo

/**
 * What the states of a placed order report to the order that holds them: the order was closed or
 * opened, its flag changed, the server reset or updated it, or it was paid by card or in cash.
 * The holder (OrderStateContext's callbacks) moves the order to the next state on each report.
 */
interface StateManager {

    fun closeOrder(refId: String)

    fun openOrder(refId: String)

    fun setOrderFlag(flag: Boolean)

    fun onOrderReset(orderInfo: ParamRespOrderInfo)

    fun onOrderUpdated(orderInfo: ParamRespOrderInfo)

    fun onPaidByCard(orderInfo: ParamRespOrderInfo)

    fun onPaidByCash(orderInfo: ParamRespOrderInfo)

    fun updateOrder(info: ParamRespOrderInfo?)
}
