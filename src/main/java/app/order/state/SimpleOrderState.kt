/*
 * Plain order state that also counts as a WaitingPaymentState; it shows a fixed status string,
 * with no form caption and no work on creation.
 */
package app.order.state

import lime.taxi.key.lib.ngui.ClientApplication
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo
import res.StringRes
import statemachine.StateManager
import states.WaitingPaymentState

class SimpleOrderState(stateManager: StateManager, orderData: ParamRespOrderInfo) : OrderState(stateManager, orderData), WaitingPaymentState {
    override fun getStatusText(): String {
        return ClientApplication.getInstance().resources.getString(StringRes.order_state_simple)
    }
}
