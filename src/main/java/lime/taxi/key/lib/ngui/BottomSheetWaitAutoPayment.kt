/*
 * Fills the action section of the order progress screen with the trip distance, duration and cost
 * of the order given by orderRefId. It has no view of its own: each updateTripInfo call reads the
 * current trip info from OrderManager and writes it into the parent fragment's binding.
 */
package lime.taxi.key.lib.ngui

import app.geocoder.OrderManager
import app.ui.binding.ItemDetailBinding
import app.format.LocaleFormatter as Formatters

import java.util.Date

import lime.taxi.key.lib.ngui.orderprogress.frmOrderProgressOnMap
import lime.taxi.taxiclient.webAPIv2.ParamTripInfo

import res.StringRes

class BottomSheetWaitAutoPayment(
    fragment: frmOrderProgressOnMap,
    private val orderRefId: String
) {
    private val appState: OrderManager
    private var parent: frmOrderProgressOnMap

    init {
        parent = fragment
        appState = OrderManager.getInstance()
    }

    /**
     * Обновляет информацию по поездке
     */
    fun updateTripInfo() {
        // Null when the order is unknown or has no tripInfo; the texts are then left unchanged.
        val ti: ParamTripInfo? = appState.orderController.getOrderInfo(orderRefId)?.tripInfo
        val binding: ItemDetailBinding = parent.binding.actionSection
        if (ti != null) {
            val formatters: Formatters = appState.settings.formatters
            val context = binding.getRoot().getContext()
            binding.statusText.setText(
                context.getString(
                    StringRes.tripDistance,
                    formatters.configProvider.formatDistance(ti.distance)
                )
            )
            // ti.time is taken as minutes and converted to milliseconds. For example, 12.5 becomes
            // 12.5×60×1000 = 750000 ms, which timeFormat then formats as a time of day.
            val date = Date((ti.time * 60.0 * 1000.0).toLong())
            binding.footerText.setText(formatters.timeFormat.format(date))
            // The cost excludes the bonus part and is placed in timeText, while the distance went
            // into statusText.
            binding.timeText.setText(
                context.getString(
                    StringRes.tripCost,
                    formatters.configProvider.formatCost(ti.getCostWithoutBonus())
                )
            )
        }
    }
}
