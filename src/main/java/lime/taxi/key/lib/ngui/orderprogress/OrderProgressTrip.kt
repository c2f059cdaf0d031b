/*
 * Drives the order-progress map view for the single order identified by refId. It fills the footer
 * message and hands the order's address points to the map markers helper, then decides whether
 * this view stays or the fragment is asked to select the order again. Construction and every call
 * to updateOrderInfo do this. When the order session is active it shows a dialog and plays a
 * ringtone, and dismissing that dialog in any way asks the order manager to confirm the taxi
 * start. Camera moves all go through moveCameraTo, which this object also serves as the markers
 * helper's camera listener, and they are throttled by the fragment's isRefreshDue unless forced.
 */
package lime.taxi.key.lib.ngui.orderprogress

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import org.maplibre.android.camera.CameraUpdate
import lime.taxi.key.lib.ngui.utils.toLatLng
import lime.taxi.taxiclient.webAPIv2.ParamPoint
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.geojson.Point
import app.geocoder.OrderManager
import resources.StringRes
import app.order.OrderStateContext
import app.order.state.ConfirmableOrderState

class OrderProgressTrip(parentFragment: frmOrderProgressOnMap, refId: String) :
    OrderProgress(parentFragment, refId), OnMapCameraUpdate {
    /**
     * Holds the dialog from the latest showCancelDialog so dismissDialog can close it; closing it
     * that way also fires the dismiss listener and therefore the confirmation.
     */
    private var dialog: AlertDialog? = null
    private val orderManager = OrderManager.getInstance()

    init {
        // The !! throws during construction if the order controller has no info for refId yet.
        updateOrderInfo(orderManager.orderController.getOrderInfo(refId)!!)
    }

    companion object {
        /**
         * Reached through the dialog's dismiss listener, so the button, a back press and
         * dismissDialog all confirm; if the order info has disappeared meanwhile, nothing is sent.
         */
        private fun onDialogConfirm(trip: OrderProgressTrip, di: DialogInterface) {
            val orderInfo = trip.orderManager.orderController.getOrderInfo(trip.refId) ?: return
            trip.orderManager.confirmTaxiStartAsync(orderInfo.refId)
        }

        /**
         * Single-point fallback at fixed zoom 14, used when no bounds could be fitted.
         */
        private fun moveCameraToPoint(point: ParamPoint, i: Int, it: MapLibreMap) {
            it.animateCamera(
                CameraUpdateFactory
                    .newLatLngZoom(point.toLatLng(), 14.0), i
            )
        }

        private fun animateCameraUpdate(
            i: Int,
            cameraUpdate: CameraUpdate,
            it: MapLibreMap
        ) {
            // a map that is still zoomed far out always moves with a fixed duration
            val interval =
                if (it.cameraPosition.zoom < 2.0) 1000 else i
            it.easeCamera(cameraUpdate, interval)
        }

        private fun refreshTrip(trip: OrderProgressTrip, it: ParamRespOrderInfo) {
            trip.showOrderLocation(it)
        }
    }

    override fun onMapReady(map: MapLibreMap) {}

    private fun getFirstAddressCoord(): ParamPoint? {
        return orderManager.orderController.getOrderInfo(refId)
            ?.addressList?.firstOrNull()?.coord
    }

    /**
     * This view is kept only while the order has no session or its session is in
     * ConfirmableOrderState; any other state, or info about another order, hands control back to
     * the fragment through selectOrder(refId).
     */
    override fun onOrderInfoChanged(orderInfo: ParamRespOrderInfo) {
        if (refId == orderInfo.refId) {
            val activeState = getOrderSession()
            if (activeState == null || activeState.isInState(ConfirmableOrderState::class.java)) {
                parentFragment.setAutoInfo(orderInfo.autoinfo)
                // showOrderLocation runs as the callback of updatePeekHeight, after the peek
                // height change rather than immediately.
                parentFragment.updatePeekHeight {
                    refreshTrip(this, orderInfo)
                }
            } else {
                parentFragment.selectOrder(refId)
            }
        } else {
            parentFragment.selectOrder(refId)
        }
    }


    private fun showOrderLocation(orderInfo: ParamRespOrderInfo) {
        // Following the driver needs both a driver coordinate and a markers helper; if either is
        // missing, the camera falls back to the first address with a 1 ms unforced move, which is
        // skipped unless a refresh is due.
        var useDriverLocation = false
        if (orderInfo.autoinfo?.coord != null) {
            parentFragment.let {
                it.mapMarkersHelper?.apply {
                    followAuto(orderInfo.autoinfo)
                    useDriverLocation = true
                }
            }
        }
        if (useDriverLocation.not() && orderInfo.addressList != null && orderInfo.addressList.size > 0 && orderInfo.addressList[0].coord != null) {
            val coord = orderInfo.addressList[0].coord
            moveCameraTo(coord, 1, false)
        }
    }

    public fun dismissDialog() {
        this.dialog?.dismiss()
    }

    override fun moveCameraTo(point: ParamPoint, durationMs: Int, force: Boolean) {
        // Skipped entirely when not forced and no refresh is due; centerOnOrder forces the move,
        // showOrderLocation does not.
        if (force || parentFragment.isRefreshDue) {
            var cameraUpdated = false
            val builder = LatLngBounds.Builder()
            // fit the given point together with the first destination, if there is one
            getSecondAddressCoord()?.toLatLng()?.let { secondLatLng ->
                val coordinates = listOf(
                    point.toLatLng(),
                    secondLatLng
                )
                coordinates.forEach { coord ->
                    builder.include(coord)
                }

                parentFragment.let {
                    // With no markers helper, cameraUpdated stays false, so the single-point move
                    // below still runs.
                    it.mapMarkersHelper?.apply {
                        val paddedBounds = getPaddedBounds(builder.build())
                        parentFragment.mapView.getMapAsync { map ->
                            animateCameraUpdate(durationMs, paddedBounds, map)
                        }
                        // Set synchronously, before the asynchronous map callback has moved the
                        // camera.
                        cameraUpdated = true
                    }
                }
            }
            // Example: an order with only a pickup address has no second coordinate, so the camera
            // zooms to point at zoom 14 over durationMs.
            if (cameraUpdated.not()) {
                parentFragment.mapView.getMapAsync { map ->
                    moveCameraToPoint(point, durationMs, map)
                }
            }
        }
    }

    override fun updateOrderInfo(orderInfo: ParamRespOrderInfo) {
        super.updateOrderInfo(orderInfo)
        parentFragment.binding.footerSection.messageView.apply {
            text = parentFragment.getString(StringRes.tripMessage)
        }
        // Registers this object as camera listener on every update. Markers are replaced only when
        // the first address has a coordinate; later addresses without one are dropped, and
        // Point.fromLngLat takes longitude first.
        parentFragment.mapMarkersHelper?.let { helper ->
            helper.setCameraUpdateListener(this)
            if (orderInfo.addressList != null && orderInfo.addressList.size > 0 && orderInfo.addressList[0].coord != null) {
                orderInfo.addressList.mapNotNull { coord ->
                    coord.coord?.run {
                        Point.fromLngLat(lon, lat)
                    }
                }.apply {
                    helper.setAddressPoints(this)
                }
            }
        }
        onOrderInfoChanged(orderInfo)

        getOrderSession()?.apply {
            // Each update that finds the session active shows the dialog and plays the ringtone
            // again.
            if (isActive()) {
                showCancelDialog()
                orderManager.playRingtone()
            }
        }
        // Touch blocking is switched on at the end of every update, whatever the session state.
        parentFragment.setTouchBlock(true)
    }

    // first address that differs from the pickup address
    private fun getSecondAddressCoord(): ParamPoint? {
        val orderInfo = orderManager.orderController.getOrderInfo(refId) ?: return null
        // For an empty list the filter lambda never runs, so first() cannot throw; if every
        // address equals the first, the result is null and moveCameraTo centres on its point
        // alone.
        return orderInfo.addressList?.filter { it != orderInfo.addressList.first() }?.firstOrNull()?.coord
    }

    private fun getOrderSession(): OrderStateContext? {
        return orderManager.getOrderListener(refId)
    }


    fun showCancelDialog() {
        getOrderSession()?.run {
            notifyTimeout()
            dialog = AlertDialog.Builder((parentFragment.requireContext()))
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(StringRes.tripAlertTitle)
                .setMessage(StringRes.tripAlertMessage)
                .setNegativeButton(StringRes.tripAlertButton, null)
                .setOnDismissListener { di ->
                    onDialogConfirm(
                        this@OrderProgressTrip,
                        di
                    )
                }
                .show()
        }
    }

    fun centerOnOrder(): Boolean {
        // Prefers the driver's coordinate and falls back to the first address; false is returned
        // only when neither exists.
        val location = orderManager.orderController.getOrderInfo(
            refId
        )?.autoinfo?.coord ?: getFirstAddressCoord()
        location?.apply {
            // Forced, so the 1500 ms move ignores isRefreshDue.
            moveCameraTo(
                location,
                1500, true
            )
            return true
        }
        return false
    }

    override fun release() {
        super.release()
        // Also clears the markers helper's last stored coordinate after the base release.
        parentFragment.mapMarkersHelper?.clearLastCoord()
    }


}
