/*
 * Drives the order-progress screen while a car is assigned to the order or already waiting at the
 * pickup point. The constructor starts the stage at once with the controller's current info for
 * refId. start blocks map touches and runs update. Each update redraws the pickup point, the car
 * marker and the status line, but only while the order matches this stage; otherwise it hands back
 * to the parent fragment through selectOrder. stop clears the status text.
 */
package lime.taxi.key.lib.ngui.orderprogress

import androidx.appcompat.app.AlertDialog

import app.geocoder.OrderManager

import app.order.OrderStateContext

import app.order.state.AssignedOrderState
import app.order.state.WaitingOrderState

import lime.taxi.key.lib.ngui.utils.AutoZoomBig
import lime.taxi.taxiclient.webAPIv2.ParamAutoInfo
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo

import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.geojson.Point

import resources.Strings

class OrderProgressAutoArrive(parentFragment: frmOrderProgressOnMap, refId: String) : OrderProgress(parentFragment, refId) {
    private var progressDialog: AlertDialog? = null
    private val orderService = OrderManager.getInstance()
    /**
     * Re-read from the order service on every access, so separate reads within one update can see
     * different states.
     */
    private val orderStatus: OrderStateContext? get() = orderService.getOrderListener(refId)

    /**
     * Runs after orderService is initialised, because property initialisers and init blocks run in
     * declaration order; the !! throws if the controller holds no info for refId.
     */
    init {
        start(orderService.orderController.getOrderInfo(refId)!!)
    }

    fun dismissDialog() {
        progressDialog?.dismiss()
    }

    override fun onMapReady(map: MapLibreMap) {
        parentFragment.mapMarkersHelper?.fitCameraToContent(2000)
    }

    override fun update(orderInfo: ParamRespOrderInfo) {
        // This stage stays when refId matches and the state is null, waiting or assigned; the
        // second clause is also true when the state is null.
        if (refId == orderInfo.refId && (orderStatus.let { it == null || it.isInState(WaitingOrderState::class.java) } || orderStatus?.isInState(
                AssignedOrderState::class.java
            ) != false)) {
            // A pickup point is drawn only when the first address exists and has coordinates.
            if (orderInfo.addressList != null && orderInfo.addressList.size > 0) {
                if (orderInfo.addressList[0].coord != null) {
                    parentFragment.mapMarkersHelper?.let { helper ->
                        orderStatus?.let { status ->
                            val waitingTime: Int? = if (status.isInState(WaitingOrderState::class.java)) {
                                val num = orderInfo.autoinfo.waiting
                                if (num <= 0) 1 else num
                            } else
                                null
                            val coord = orderInfo.addressList[0].coord
                            helper.showAddressPoint(Point.fromLngLat(coord.lon, coord.lat), waitingTime)
                        }
                    }
                }
            }
            parentFragment.setAutoInfo(orderInfo.autoinfo)
            if (orderStatus?.isInState(WaitingOrderState::class.java) == true) {
                // In the waiting state the status line shows refId2, or stays empty when it is
                // null.
                parentFragment.binding.footerSection.statusText.setText(orderStatus?.refId2 ?: "")
            } else if (orderStatus?.isInState(AssignedOrderState::class.java) == true) {
                parentFragment.binding.footerSection.statusText.setText(parentFragment.getString(Strings.autoAssigned))
            }
            // Holds at most the one assigned car, and only when that car has coordinates.
            val autos = mutableListOf<ParamAutoInfo>()
            orderInfo.autoinfo.let { autoinfo ->
                // без координат маркер машины убирается, а машина не попадает в список
                if (autoinfo.coord != null) {
                    parentFragment.mapMarkersHelper?.updateAutoMarker(LatLng(autoinfo.coord.lat, autoinfo.coord.lon), autoinfo.idx)
                    autos.add(autoinfo)
                } else {
                    parentFragment.mapMarkersHelper?.updateAutoMarker(null, autoinfo.idx)
                }
            }
            parentFragment.mapMarkersHelper?.updateAutos(autos, AutoZoomBig)
            // Runs after markers and text change, so the sheet height and map fit reflect the new
            // content.
            parentFragment.updatePeekHeight()
            parentFragment.fitMapIfNeed()
        } else {
            parentFragment.selectOrder(refId)
        }
    }

    /** The waiting time and the car's status line belong to this stage only. */
    override fun stop() {
        super.stop()
        parentFragment.binding.footerSection.statusText.text = ""
    }

    override fun start(orderInfo: ParamRespOrderInfo) {
        super.start(orderInfo)
        // update runs only after the touch block is set, so the first redraw happens with touches
        // already blocked.
        parentFragment.setTouchBlock(true)
        update(orderInfo)
    }
}
