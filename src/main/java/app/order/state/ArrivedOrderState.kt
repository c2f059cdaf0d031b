/*
 * Order state for an arrived car. On creation it marks arrival in the payment flow, shows a
 * notification for the order and notifies the order service; its status text is the form's arrived
 * caption or a default string.
 */
package app.order.state

import lime.taxi.key.lib.ngui.ClientApplication
import lime.taxi.key.lib.ngui.formdata.FormDataManager
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo
import res.StringRes
import statemachine.StateManager

class ArrivedOrderState(stateManager: StateManager, orderData: ParamRespOrderInfo) : OrderState(stateManager, orderData) {
    init {
        orderManager.getPaymentFlow().markArrived()
        orderManager.showNotificationForOrder(orderData.refId, 3, true)

        val storedId = orderManager.getSessionId()
        // A new session is requested when the stored session id differs from this order's ref id.
        orderManager.notifyOrderService(orderInfo.refId, storedId != orderData.refId)
    }

    override fun getStatusText(): String {
        val res = ClientApplication.getInstance().resources
        val labels = FormDataManager.getFormulations(orderInfo.estimCostInfo?.formId)
        val caption = labels?.getArrivedTitleRes() ?: StringRes.order_state_arrived
        return res.getString(caption)
    }
}
