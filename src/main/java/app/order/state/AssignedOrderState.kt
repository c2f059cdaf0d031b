/*
 * Order state for an assigned car. Creation posts a sticky AssignedEvent, so subscribers that
 * register later still receive it, then shows a notification and notifies the order service. The
 * status text fills the caption with the car's color, model and number.
 */
package app.order.state

import de.greenrobot.event.EventBus
import lime.taxi.key.lib.ngui.ClientApplication
import lime.taxi.key.lib.ngui.formdata.FormDataManager
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo
import res.StringRes
import statemachine.StateManager

class AssignedOrderState(stateManager: StateManager, orderData: ParamRespOrderInfo) : OrderState(stateManager, orderData) {
    /**
     * Starts true; only deactivate clears it, and nothing sets it back.
     */
    private var active = true

    init {
        EventBus.getDefault().postSticky(AssignedEvent())
        orderManager.showNotification(1)

        // A new session is used when the stored id differs from this order's id
        val storedId = orderManager.getSessionId()
        val useNewSession = storedId != orderData.refId

        orderManager.notifyOrderService(orderInfo.refId, useNewSession)
    }

    fun isActive(): Boolean = active

    override fun getStatusText(): String {
        val res = ClientApplication.getInstance().resources
        val auto = orderInfo.autoinfo
        val labels = FormDataManager.getFormulations(orderInfo.estimCostInfo?.formId)
        val caption = labels?.getAssignedTitleRes() ?: StringRes.order_state_assigned
        return res.getString(caption, auto.auto_color, auto.auto_model, auto.auto_number)
    }

    fun deactivate() {
        active = false
    }

    /**
     * Marker event with no data; only its type matters to subscribers.
     */
    class AssignedEvent
}
