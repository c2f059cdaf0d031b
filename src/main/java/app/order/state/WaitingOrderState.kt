/*
 * Order state while an order waits, shown with a plain caption or one carrying the waiting count.
 * Creation shows a notification only if skipFoundAutoConfirm is set, and records the waiting
 * value. update stops the order service each time that value changes between calls.
 */
package app.order.state

import lime.taxi.key.lib.ngui.ClientApplication
import lime.taxi.key.lib.ngui.formdata.FormDataManager
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo
import res.StringRes
import statemachine.StateManager

class WaitingOrderState(stateManager: StateManager, orderData: ParamRespOrderInfo) : OrderState(stateManager, orderData) {
    private var lastWaiting: Int = 0

    init {
        if (orderData.skipFoundAutoConfirm) {
            orderManager.showNotification(1)
        }
        lastWaiting = orderData.autoinfo.waiting
    }

    private fun getFormulations() = FormDataManager.getFormulations(orderInfo.estimCostInfo?.formId)

    override fun getStatusText(): String {
        val res = ClientApplication.getInstance().resources
        val waiting = orderInfo.autoinfo.waiting
        // Zero or a negative value picks the plain caption; a positive value such as 3 picks the
        // count caption and passes 3 as its format argument.
        return if (waiting <= 0) {
            val caption = getFormulations()?.getWaitingTitleRes()
            res.getString(caption ?: StringRes.order_state_waiting)
        } else {
            val caption = getFormulations()?.getWaitingCountTitleRes()
            res.getString(caption ?: StringRes.order_state_waiting_count, waiting)
        }
    }

    override fun update() {
        if (lastWaiting != orderInfo.autoinfo.waiting) {
            orderManager.stopOrderService(orderInfo.refId)
        }
        lastWaiting = orderInfo.autoinfo.waiting
    }
}
