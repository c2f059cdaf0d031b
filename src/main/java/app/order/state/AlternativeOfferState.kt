/*
 * Order state that shows an alternative cost offer only while one is flagged, the order data holds
 * an alternative estimate and the user has not dismissed it. setOffer and dismiss set the flags
 * that hasAlternativeOffer reads. That result picks the status caption and allows a single
 * ringtone in update. update also asks the order manager to stop the order service for this order
 * on every call.
 */
package app.order.state

import lime.taxi.key.lib.ngui.ClientApplication
import lime.taxi.key.lib.ngui.formdata.FormDataManager
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo
import res.StringRes
import statemachine.StateManager

class AlternativeOfferState(stateManager: StateManager, orderData: ParamRespOrderInfo) : OrderState(stateManager, orderData) {
    private var hasOffer = false
    private var dismissed = false
    private var notified = false

    private fun getFormulations() = FormDataManager.getFormulations(orderInfo.estimCostInfo?.formId)

    /**
     * True only after setOffer(true), with dismiss never called and an alternative estimate
     * present in the order info.
     */
    fun hasAlternativeOffer() = hasOffer && !dismissed && orderInfo.alterEstimCostInfo != null

    fun setOffer(flag: Boolean) {
        hasOffer = flag
    }

    override fun getStatusText(): String {
        val res = ClientApplication.getInstance().resources
        return if (hasAlternativeOffer()) {
            val caption = getFormulations()?.getAlternativeTitleRes()
            // Falls back to a built-in string when the form gives no caption; a missing option
            // text is passed as an empty argument.
            res.getString(caption ?: StringRes.order_state_alternative, orderInfo.estimCostInfo.alterOptionUserInfo ?: "")
        } else {
            val caption = getFormulations()?.getDefaultTitleRes()
            res.getString(caption ?: StringRes.order_state_no_alternative)
        }
    }

    // Rings only once per shown alternative offer
    override fun update() {
        if (hasAlternativeOffer() && !notified) {
            notified = true
            orderManager.playRingtone()
        }
        orderManager.stopOrderService(orderInfo.refId)
    }

    fun dismiss() {
        dismissed = true
    }
}
