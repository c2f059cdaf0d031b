package lime.taxi.key.lib.ngui.orderprogress

import android.view.View
import app.geocoder.OrderManager
import app.order.state.CompletedOrderState
import finalstates.CheckTripOrderState
import finalstates.CheckTripOrderStateAlt
import lime.taxi.key.lib.ngui.BottomSheetCheckTrip
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo
import payment.PaymentEvent
import uievents.StepPayByCard

/**
 * The trip is over: the body section shows the trip's check, the payment by card or cash while
 * the order waits for it (61), then the rating (6 and 63) (BottomSheetCheckTrip).
 */
class OrderProgressCheckTrip(parentFragment: frmOrderProgressOnMap, refId: String) : OrderProgress(parentFragment, refId) {
    private val orderService = OrderManager.getInstance()
    private val checkTrip = BottomSheetCheckTrip(parentFragment)

    init {
        start(orderService.orderController.getOrderInfo(refId)!!)
    }

    override fun start(orderInfo: ParamRespOrderInfo) {
        super.start(orderInfo)
        parentFragment.binding.bodySection.root.visibility = View.VISIBLE
        update(orderInfo)
    }

    override fun update(orderInfo: ParamRespOrderInfo) {
        val orderStatus = orderService.getOrderListener(refId)
        if (refId != orderInfo.refId || (orderStatus != null &&
                    !orderStatus.isInState(CompletedOrderState::class.java) &&
                    !orderStatus.isInState(CheckTripOrderState::class.java) &&
                    !orderStatus.isInState(CheckTripOrderStateAlt::class.java))
        ) {
            parentFragment.selectOrder(refId)
            return
        }
        checkTrip.updateDisplayState()
        parentFragment.updatePeekHeight()
    }

    override fun stop() {
        super.stop()
        checkTrip.hideAll()
        parentFragment.binding.bodySection.root.visibility = View.GONE
    }

    /** The outcome of the card payment. */
    fun onPayByCard(step: StepPayByCard) {
        if (step is PaymentEvent) {
            checkTrip.onPaymentResult(step, refId)
        }
    }

    /** The card payment has been sent (RunningTypeTrip): the pay button waits for its outcome. */
    fun onPaymentFinished() {
        checkTrip.onPaymentStarted()
    }
}
