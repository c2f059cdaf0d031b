/*
 * Order state awaiting confirmation. It logs the confirmation to the payment flow on creation, and
 * isReady reports true only once setRequested(true) has been called and confirm has not.
 */
package app.order.state

import lime.taxi.key.lib.ngui.ClientApplication
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo
import res.StringRes
import statemachine.StateManager

class ConfirmableOrderState(stateManager: StateManager, orderData: ParamRespOrderInfo) : OrderState(stateManager, orderData) {
    private var confirmed = false
    private var requested = false

    init {
        orderManager.getPaymentFlow().logConfirmation()
    }

    fun setRequested(value: Boolean) {
        requested = value
    }

    /**
     * One-way: nothing resets confirmed, so isReady stays false afterwards.
     */
    fun confirm() {
        confirmed = true
    }

    override fun getStatusText(): String {
        val res = ClientApplication.getInstance().resources
        return res.getString(StringRes.order_state_confirmable)
    }

    fun isReady() = requested && !confirmed
}
