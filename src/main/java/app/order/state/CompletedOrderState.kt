/*
 * Order state for a finished trip that also counts as a WaitingPaymentState. Creation plays the
 * ringtone, logs the completion with the final cost and chosen option to the payment flow, and
 * notifies the order service.
 */
package app.order.state

import lime.taxi.key.lib.ngui.ClientApplication
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo
import res.StringRes
import statemachine.StateManager
import states.WaitingPaymentState

class CompletedOrderState(stateManager: StateManager, orderData: ParamRespOrderInfo) : OrderState(stateManager, orderData), WaitingPaymentState {
    init {
        orderManager.playRingtone()

        // Converted to Long for logging; missing trip info or cost logs 0.
        val finalCost = orderData.tripInfo?.cost?.toLong() ?: 0L
        val optionId = orderData.estimCostInfo.optionid
        val optionName = orderData.estimCostInfo.optionname

        val logger = orderManager.getPaymentFlow()
        logger.logCompletion(finalCost, optionId, optionName)

        val storedId = orderManager.getSessionId()
        orderManager.notifyOrderService(orderInfo.refId, storedId != orderData.refId)
    }

    override fun getStatusText(): String {
        val res = ClientApplication.getInstance().resources
        return res.getString(StringRes.order_state_completed)
    }
}
