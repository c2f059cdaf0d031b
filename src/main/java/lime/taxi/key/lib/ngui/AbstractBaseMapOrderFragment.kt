/*
 * Adds order handling to the map screens. After the map setup, it takes the ring image and the
 * align button from the same holder. On each order event, it refreshes the holder's active orders
 * and then passes the order id to the subclass. Cancelling goes through a confirmation dialog, and
 * confirming cancels through the order's listener and resets the order controller state.
 */
package lime.taxi.key.lib.ngui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import com.google.android.material.floatingactionbutton.FloatingActionButton
import lime.taxi.key.lib.ngui.utils.AlertUtils
import lime.taxi.key.lib.ngui.utils.DialogBtnData
import app.manager.ApplicationManager
import res.StringRes

/**
 * Class provide service for function for work with map and orders
 */
abstract class AbstractBaseMapOrderFragment<BINDING : ViewBinding> : AbstractBaseMapFragment<BINDING> {

    /**
     * Shared views from the map holder, assigned in onViewCreated after the base map fields.
     */
    lateinit var ivRing: ImageView
    lateinit var fbAlignMap: FloatingActionButton

    constructor(
        bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> BINDING
    ) : super(bindingInflater)

    protected abstract fun handleOrderEvent(eventOrderRefId: String?)

    open fun askCancelOrder(refId: String) {
        val string = getString(StringRes.cancelOrderTitle)
        val s = getString(StringRes.confirmButton)
        // Only the confirm button carries an action; the keep button is built with its label
        // alone.
        val data = DialogBtnData(s) {
            this@AbstractBaseMapOrderFragment.cancelOrder(refId)
            // This reset runs after cancelOrder even when no listener was found for refId.
            serviceLocator.orderController.orderController.resetState()
        }
        val s2 = getString(StringRes.keepButton)
        val dialog = AlertUtils.createDialog(string, null, data, DialogBtnData(s2))
        dialog.show(childFragmentManager, null)
    }

    protected open fun cancelOrder(refId: String) {
        val orderState = serviceLocator.getOrderListener(refId)
        // A refId without a listener cancels nothing.
        if (orderState != null) {
            orderState.cancelOrder()
        }
    }

    fun onEventMainThread(event: ApplicationManager.OrderRefWrapper?) {
        // Any order's update may change its row in the strip of orders.
        mapHolder.updateActiveOrders()
        // A null event reaches the subclass as a null order id.
        handleOrderEvent(event?.orderRefId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivRing = mapHolder.ringImage
        fbAlignMap = mapHolder.alignMapButton
    }
}
