/*
 * Shows a finished trip that is paid automatically; init reads the order's stored info and starts
 * the stage. Each update either hands over to the next stage through selectOrder or refreshes the
 * trip info and peek height, and stop hides the action section again.
 */
package lime.taxi.key.lib.ngui.orderprogress

import android.view.View
import app.geocoder.OrderManager
import app.order.state.SimpleOrderState
import lime.taxi.key.lib.ngui.BottomSheetWaitAutoPayment
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo

/**
 * The trip is over and is paid automatically: the action section shows the trip's distance, time
 * and cost while the payment goes through (BottomSheetWaitAutoPayment).
 */
class OrderProgressWaitAutoPayment(parentFragment: frmOrderProgressOnMap, refId: String) : OrderProgress(parentFragment, refId) {
    private val orderService = OrderManager.getInstance()
    private val waitAutoPayment = BottomSheetWaitAutoPayment(parentFragment, refId)

    init {
        // The !! throws when the controller holds no info for refId, so this stage is built only
        // for an order already known.
        start(orderService.orderController.getOrderInfo(refId)!!)
    }

    override fun start(orderInfo: ParamRespOrderInfo) {
        super.start(orderInfo)
        parentFragment.binding.actionSection.root.visibility = View.VISIBLE
        update(orderInfo)
    }

    override fun update(orderInfo: ParamRespOrderInfo) {
        val orderStatus = orderService.getOrderListener(refId)
        // A null listener keeps the stage; only a known state other than SimpleOrderState, or
        // another order's info, moves on.
        if (refId != orderInfo.refId || (orderStatus != null && !orderStatus.isInState(SimpleOrderState::class.java))) {
            parentFragment.selectOrder(refId)
            return
        }
        waitAutoPayment.updateTripInfo()
        parentFragment.updatePeekHeight()
    }

    override fun stop() {
        super.stop()
        parentFragment.binding.actionSection.root.visibility = View.GONE
    }
}
