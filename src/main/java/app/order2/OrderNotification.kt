/*
 * Handles an order's closing state on construction: it starts the payment flow, removes the order
 * service, posts an auto-cancelling notification and plays the ringtone.
 */
package app.order2

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import app.log.NotificationHelper
import statemachine.StateManager
import lime.taxi.key.lib.ngui.ClientApplication
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo

class OrderNotification(stateManager: StateManager, orderData: ParamRespOrderInfo) : OrderStateBase(stateManager, orderData) {

    init {
        val orderManager = manager

        orderManager.paymentFlow.start()
        // The order has ended: its order service stops and takes the order's notification with it.
        orderManager.removeOrderService(orderData.refId)

        val notifyNew = orderManager.sessionId != orderData.refId
        val notification = NotificationHelper.buildOrderNotification(order.cancel_reason, order.refId,
                orderData.refId.hashCode(), notifyNew)

        // Assignment rather than OR, so only auto-cancel is set and tapping the notification
        // dismisses it.
        notification.flags = Notification.FLAG_AUTO_CANCEL

        val notificationManager = ClientApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Using refId's hash as the id lets a later notify for the same order replace this
        // notification instead of adding another.
        notificationManager.notify(orderData.refId.hashCode(), notification)
        orderManager.playRingtone()
    }

}
