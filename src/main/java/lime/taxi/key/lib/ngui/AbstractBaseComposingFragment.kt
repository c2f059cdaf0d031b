/*
 * Routes the back button for order screens and reports each screen to the order data when its view
 * is created. On back, it asks the order data which order state belongs to this screen, then
 * reopens the matching screen for the current order. With no such state, a from-map screen in the
 * main container sends the app to waiting and closes the activity. Otherwise the base class
 * decides.
 */
package lime.taxi.key.lib.ngui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.order.OrderStateAddress
import app.order.OrderStateConfirmSearch
import app.order.OrderStateMap
import app.order.OrderStateSearching
import res.ViewIds

abstract class AbstractBaseComposingFragment<BINDING : ViewBinding> constructor(
    bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> BINDING
) : AbstractBaseFragmentKt<BINDING>(bindingInflater) {

    private val navigation get() = serviceLocator.orderData

    override fun onBackPressed(): Boolean {
        val e = activity as frmRedirect
        val refid = navigation.currentOrder.refid
        // Back navigation is routed by the state of the current order
        val f = navigation.stateForFragment(this)
        if (f != null) {
            when (f) {
                is OrderStateAddress -> {
                    e.openFromMap(refid)
                }
                is OrderStateMap -> {
                    e.openMainWithMap(refid)
                }
                is OrderStateSearching -> {
                    e.openSearchingForAuto(refid)
                }
                is OrderStateConfirmSearch -> {
                    e.openSearchingConfirm(refid, f.autoInfo)
                }
            }
            // Returning true tells the caller that back was handled, so the base handling is
            // skipped for every matched state.
            return true
        }
        val e1 = activity
        // Back leaves the order flow only when the main container holds a frmFromMap: the manager
        // moves to waiting before the activity finishes.
        if (e1 != null && e1.supportFragmentManager.findFragmentById(ViewIds.mainContainer) is frmFromMap) {
            serviceLocator.applicationManager.moveToWaiting()
            e.finish()
            return true
        }
        return super.onBackPressed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after the base class has set up the view, so the order data is told about each
        // new view of this screen.
        navigation?.updateFragment(this)
    }
}
