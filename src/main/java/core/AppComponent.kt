package core

import app.analytics.MessageLogger
import app.geocoder.OrderManager
import app.manager.ApplicationManager
import lime.taxi.key.lib.dao.Settings
import lime.taxi.taxiclient.webAPIv2.ParamCardBindInfo

/**
 * What the trip-check sheet needs of the app: settings, the order list, rating and paying the
 * finished trip. Paying goes through the order's state (OrderStateContext), which reports the
 * outcome to the order screen.
 */
class AppComponent private constructor(private val orderManager: OrderManager) {

    companion object {
        @JvmStatic
        fun getInstance(): AppComponent = AppComponent(OrderManager.getInstance())
    }

    val settings: Settings
        get() = orderManager.settings

    val orderController: ApplicationManager
        get() = orderManager.orderController

    /** Sends the rating with the chosen topic ids (in the background). */
    fun rateOrder(rating: Int, refId: String, topics: List<Int>) {
        orderManager.rateAuto2(rating, refId, topics)
    }

    /** Pays the trip with the bound card; tip is the chosen tip variant (1-based). */
    fun payOrderByCard(refId: String, card: ParamCardBindInfo, tip: Int) {
        orderManager.getOrderListener(refId)?.payByCard(card.bindingId, tip)
    }

    fun payOrderByCash(refId: String) {
        orderManager.getOrderListener(refId)?.payByCash()
    }

    /** The payment flow the card payment is logged in. */
    fun getPaymentRequest(refId: String): MessageLogger? = orderManager.paymentFlow
}
