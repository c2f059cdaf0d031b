package app.order2

import app.info.OrderInfoProvider
import app.order.OrderState

/**
 * An order that has ended (cancelled, paid, reset): it stays in its final state, which showed the
 * notification when it was made, until the order is removed or the server reopens it.
 */
class OrderStateWithNotification(override val state: OrderInfoProvider) : OrderState {

    /**
     * A final state has nothing running; the notification is cancelled with the order.
     */
    override fun exit() {
    }
}
