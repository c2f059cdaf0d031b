/*
 * Fills the header of the order-progress screen for a car awaiting confirmation. It reads the
 * current order's info and binds car details, a waiting title and the car image, then wires the
 * two buttons. The primary button asks to cancel through the parent fragment, and the secondary
 * one approves the order through its listener.
 */
package lime.taxi.key.lib.ngui

import app.geocoder.OrderManager
import lime.taxi.key.lib.ngui.formdata.FormDataManager
import lime.taxi.key.lib.ngui.orderprogress.frmOrderProgressOnMap
import lime.taxi.key.lib.ngui.utils.debounce.setDebounceClickListener
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo
import res.StringRes

class BottomSheetAutoConfirm(parent: frmOrderProgressOnMap) {

    var parentFragment: frmOrderProgressOnMap = parent
        private set
    private val repository: OrderManager = OrderManager.getInstance()

    fun updateDisplayState() {
        // With no order in progress, binding proceeds on a freshly constructed ParamRespOrderInfo.
        val inf = parentFragment.orderProgress?.let { repository.orderController.getOrderInfo(it.refId) } ?: ParamRespOrderInfo()
        val autoinfo = inf.autoinfo
        val autoSection = parentFragment.binding.headerSection

        AutoDisplayUtils.bindAutoInfo(inf.autoinfo, autoSection.headerContent.root)
        val formulations = FormDataManager.getFormulations(inf.estimCostInfo.formId)
        // Falls back to the waiting format when the form has no formulations; the chosen string is
        // used as a format filled with autoinfo.waiting.
        val intValue = formulations?.titleRes ?: StringRes.waitingFormat
        val s = parentFragment.getString(intValue)
        val waiting = String.format(s, autoinfo.waiting)
        AutoDisplayUtils.bindTitle(waiting, autoSection.headerContent.root)
        AutoDisplayUtils.loadCarImage(autoSection.headerContent.imageView, inf.refId, autoinfo.idx.toString())

        // Listeners are set again on every call. The cancel handler rereads orderProgress at click
        // time, while approve uses the refId captured now.
        setDebounceClickListener(autoSection.primaryButton.binding.btnOk, {
            val progress = parentFragment.orderProgress
            if (progress != null) parentFragment.askCancelOrder(progress.refId)
        })

        setDebounceClickListener(autoSection.secondaryButton.binding.btnOk, {
            val orderState = repository.getOrderListener(inf.refId)
            orderState?.approveOrder()
        })
    }
}
