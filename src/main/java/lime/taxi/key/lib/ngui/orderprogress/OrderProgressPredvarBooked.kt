/*
 * Shows a booked pre-order that is waiting for a driver. The constructor starts the stage with the
 * controller's info for refId, and start blocks map touches. Each update first checks that the
 * order still belongs here, then shows the pickup point, the car info and a status text chosen by
 * the order form, and refits the camera and sheet.
 */
package lime.taxi.key.lib.ngui.orderprogress

import app.geocoder.OrderManager

import app.order.state.WaitingForDriverState

import lime.taxi.key.lib.ngui.formdata.FormDataManager
import lime.taxi.key.lib.ngui.utils.toPoint
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo

import org.maplibre.android.maps.MapLibreMap

import resources.Strings

class OrderProgressPredvarBooked(parentFragment: frmOrderProgressOnMap, refId: String) : OrderProgress(parentFragment, refId) {
    private val orderService = OrderManager.getInstance()

    init {
        start(orderService.orderController.getOrderInfo(refId)!!)
    }

    override fun onMapReady(map: MapLibreMap) {
        parentFragment.mapMarkersHelper?.fitCameraToContent()
    }

    override fun update(orderInfo: ParamRespOrderInfo) {
        val orderStatus = orderService.getOrderListener(refId)
        // An order without a known state stays here; one with a state other than
        // WaitingForDriverState, or a different refId, is handed back to the parent.
        if (refId != orderInfo.refId || (orderStatus != null && !orderStatus.isInState(WaitingForDriverState::class.java))) {
            parentFragment.selectOrder(refId)
            return
        }
        if (orderInfo.addressList != null && orderInfo.addressList.size > 0) {
            // Only the first address is shown, and only when it has coordinates.
            if (orderInfo.addressList[0].coord != null) {
                parentFragment.mapMarkersHelper?.let { helper ->
                    helper.setAddressPoints(listOf(orderInfo.addressList.first().coord.toPoint())
                    )
                }
            }
        }
        parentFragment.setAutoInfo(orderInfo.autoinfo)
        // текст статуса берется из формулировок формы заказа, иначе используется текст по умолчанию
        parentFragment.binding.footerSection.statusText.setText(
            parentFragment.getString(
                FormDataManager.getFormulations(orderInfo.estimCostInfo?.formId)?.bookedStatusRes()
                    ?: Strings.predvarBooked
            )
        )

        // Refits on every update so the camera follows the point just set.
        parentFragment.mapMarkersHelper?.fitCameraToContent()
        parentFragment.updatePeekHeight()
    }

    override fun start(orderInfo: ParamRespOrderInfo) {
        super.start(orderInfo)
        parentFragment.setTouchBlock(true)
    }
}
