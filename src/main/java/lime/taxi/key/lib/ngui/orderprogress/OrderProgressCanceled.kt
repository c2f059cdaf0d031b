/*
 * Shows why an order was cancelled and offers one action that replaces the order. start reveals
 * the cancel-reason views, rebuilds the button row with that single action, hides the default
 * button and places the pickup point once the sheet height is updated. update only checks that the
 * order is still in the cancellation-notification state, or has no state, and otherwise hands back
 * to the parent through selectOrder. stop hides the cancel views, restores the default button and
 * clears the last stored coordinate.
 */
package lime.taxi.key.lib.ngui.orderprogress

import android.view.View

import androidx.core.content.ContextCompat

import app.geocoder.OrderManager

import app.order.OrderStateContext

import app.order2.OrderNotification

import lime.taxi.key.lib.ngui.utils.debounce.setDebouncedClickListener
import lime.taxi.key.lib.ngui.utils.toPoint
import lime.taxi.key.lib.ngui.widgets.FabWithTextWidget
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo

import org.maplibre.android.maps.MapLibreMap

import resources.Colors
import resources.Drawables
import resources.Strings

/**
 * появляется инофрмация о причинах отмены заказа
 */
class OrderProgressCanceled(parentFragment: frmOrderProgressOnMap, refId: String) : OrderProgress(parentFragment, refId) {
    private val orderService = OrderManager.getInstance()
    /**
     * A getter, so every update sees the order's current state rather than the one at
     * construction.
     */
    private val canceledOrderStatus: OrderStateContext?
        get() = orderService.getOrderListener(refId)

    init {
        // Runs after orderService is initialised because of declaration order; the !! throws if no
        // info exists for refId.
        start(orderService.orderController.getOrderInfo(refId)!!)
    }

    /**
     * The map camera is left unchanged for a cancelled order.
     */
    override fun onMapReady(map: MapLibreMap) {
    }

    override fun update(orderInfo: ParamRespOrderInfo) {
        // Any state other than the notification one, or a different refId, leaves this stage.
        if (refId == orderInfo.refId && canceledOrderStatus.let { it == null || it.isInState(OrderNotification::class.java) }) {
            // заказ остается в текущем статусе
        } else {
            parentFragment.selectOrder(refId)
        }
    }

    override fun start(orderInfo: ParamRespOrderInfo) {
        super.start(orderInfo)
        parentFragment.binding.footerSection.continueButton.visibility = View.VISIBLE
        parentFragment.binding.footerSection.cancelReasonIcon.visibility = View.VISIBLE
        // The same cancel_reason fills both the title and the body text.
        parentFragment.binding.footerSection.cancelReasonTitle.text = orderInfo.cancel_reason
        parentFragment.binding.footerSection.cancelReasonText.visibility = View.VISIBLE
        parentFragment.binding.footerSection.cancelReasonText.text = orderInfo.cancel_reason
        parentFragment.binding.footerSection.buttonContainer.let {
            // Clearing first keeps repeated start calls from adding a second action button.
            it.removeAllViews()
            val button = FabWithTextWidget(it.context, null).apply {
                btnName = context.getString(Strings.canceledOrderAction)
                setIconRes(Drawables.canceledOrderActionIcon, null)
                btnBackgroundTintList = ContextCompat.getColorStateList(context, Colors.canceledOrderActionTint)
            }
            button.binding.llContainer.setDebouncedClickListener {
                // Passes true along with refId when replacing the cancelled order.
                orderService.orderController.orderController.replaceOrder(refId, true)
            }
            it.addView(button)
        }
        parentFragment.binding.footerSection.defaultButton.visibility = View.GONE
        parentFragment.updatePeekHeight {
            // Only the first address is shown, and nothing is drawn when the list is null or empty
            // or its first entry has no coordinates.
            orderInfo.addressList?.firstOrNull()?.coord?.let { coord ->
                parentFragment.mapMarkersHelper?.setAddressPoints(listOf(coord.toPoint()))
            }
        }
        // Checks the state at once, so an order that has already moved on leaves this stage
        // straight away.
        update(orderInfo)
    }

    override fun stop() {
        super.stop()
        parentFragment.mapMarkersHelper?.clearLastCoord()
        parentFragment.binding.footerSection.continueButton.visibility = View.GONE
        parentFragment.binding.footerSection.defaultButton.visibility = View.VISIBLE
        parentFragment.binding.footerSection.cancelReasonText.visibility = View.GONE
        parentFragment.binding.footerSection.cancelReasonIcon.visibility = View.GONE
    }
}
