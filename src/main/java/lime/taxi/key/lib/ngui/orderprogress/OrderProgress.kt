package lime.taxi.key.lib.ngui.orderprogress

import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo
import org.maplibre.android.maps.MapLibreMap

/**
 * One stage of an order shown by frmOrderProgressOnMap (search, car on the way, trip, cancelled,
 * check trip, ...). The fragment picks the stage by the order's state, hands it every order update
 * through onOrderInfoUpdated and the ready map through onMapReady, and calls onReset before it
 * replaces the stage. A stage that sees its order leave its state asks the fragment for the next one
 * (parentFragment.selectOrder(refId)).
 *
 * An update runs onOrderInfoUpdated -> onOrderInfoChanged -> update, so a stage overrides the
 * hook it needs; a reset runs stop, then release.
 */
abstract class OrderProgress(val parentFragment: frmOrderProgressOnMap, val refId: String) {

    fun fragment(): frmOrderProgressOnMap = parentFragment

    /** The stage is shown for the first time; the stages call it from their init. */
    open fun start(orderInfo: ParamRespOrderInfo) {
    }

    /** A full refresh of the stage with the given order info. */
    open fun updateOrderInfo(orderInfo: ParamRespOrderInfo) {
    }

    open fun onOrderInfoUpdated(orderInfo: ParamRespOrderInfo) {
        onOrderInfoChanged(orderInfo)
    }

    open fun onOrderInfoChanged(orderInfo: ParamRespOrderInfo) {
        update(orderInfo)
    }

    open fun update(orderInfo: ParamRespOrderInfo) {
    }

    open fun onMapReady(map: MapLibreMap) {
    }

    /** Undoes what start changed on the screen. */
    open fun stop() {
    }

    /** Drops what the stage holds on the map. */
    open fun release() {
    }

    /** The fragment leaves this stage. */
    open fun onReset() {
        stop()
        release()
    }
}
