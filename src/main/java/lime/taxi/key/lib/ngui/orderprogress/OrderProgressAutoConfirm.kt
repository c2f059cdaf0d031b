package lime.taxi.key.lib.ngui.orderprogress

import android.view.View
import app.geocoder.OrderManager
import app.order.state.ArrivedOrderState
import lime.taxi.key.lib.ngui.BottomSheetAutoConfirm
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo

/**
 * The car has arrived and the client confirms it (or cancels): the header section shows the car
 * with the approve and cancel buttons (BottomSheetAutoConfirm).
 */
class OrderProgressAutoConfirm(parentFragment: frmOrderProgressOnMap, refId: String) : OrderProgress(parentFragment, refId) {
    private val orderService = OrderManager.getInstance()
    private val autoConfirm = BottomSheetAutoConfirm(parentFragment)

    init {
        start(orderService.orderController.getOrderInfo(refId)!!)
    }

    override fun start(orderInfo: ParamRespOrderInfo) {
        super.start(orderInfo)
        parentFragment.binding.headerSection.root.visibility = View.VISIBLE
        update(orderInfo)
    }

    override fun update(orderInfo: ParamRespOrderInfo) {
        val orderStatus = orderService.getOrderListener(refId)
        // Another order, or a known state other than arrived, hands over to the next stage.
        if (refId != orderInfo.refId || (orderStatus != null && !orderStatus.isInState(ArrivedOrderState::class.java))) {
            parentFragment.selectOrder(refId)
            return
        }
        autoConfirm.updateDisplayState()
        parentFragment.updatePeekHeight()
    }

    override fun stop() {
        super.stop()
        setWaitMode(false)
        parentFragment.binding.headerSection.root.visibility = View.GONE
    }

    /** The approve button waits while the confirmation runs (RunningTypeAutoWait until StepWaitEnd). */
    fun setWaitMode(value: Boolean) {
        parentFragment.binding.headerSection.secondaryButton.setWaitMode(value)
    }
}
