/*
 * Order state while waiting for the driver. It plays the ringtone on creation and records the
 * autoinfo waiting value. update compares the current value with the recorded one, stops the order
 * service for this order when it changed, then records the new value.
 */
package app.order.state

import lime.taxi.key.lib.ngui.ClientApplication
import lime.taxi.key.lib.ngui.formdata.FormDataManager
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo
import res.StringRes
import statemachine.StateManager

class WaitingForDriverState(stateManager: StateManager, orderData: ParamRespOrderInfo) :
    OrderState(stateManager, orderData) {
    private var lastWaiting: Int = 0

    init {
        orderManager.playRingtone()
        lastWaiting = orderData.autoinfo.waiting
    }

    private fun getFormulations() = FormDataManager.getFormulations(orderInfo.estimCostInfo?.formId)

    override fun getStatusText(): String {
        val res = ClientApplication.getInstance().resources
        val caption = getFormulations()?.getWaitingForDriverTitleRes()
        return res.getString(caption ?: StringRes.order_state_waiting_for_driver)
    }

    override fun update() {
        if (lastWaiting != orderInfo.autoinfo.waiting) {
            orderManager.stopOrderService(orderInfo.refId)
        }
        // Stored after the check, so the next update compares against this value; for example 2
        // then 3 stops the service once.
        lastWaiting = orderInfo.autoinfo.waiting
    }
}
