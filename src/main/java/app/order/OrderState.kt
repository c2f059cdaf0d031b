package app.order

/**
 * The state an order on the server is in, as OrderStateContext holds it: while the order runs, the
 * machine that follows its status (n8.OrderStateSearching); when it has ended, the final state
 * with its notification (app.order2.OrderStateWithNotification).
 */
interface OrderState {

    /**
     * The sub-state the order is in now (an app.order.state or app.order2 state), or null; the
     * screens test its class through OrderStateContext.isInState.
     */
    val state: Any?

    /**
     * The order leaves this state (another one replaces it, or the order is removed).
     */
    fun exit()
}
