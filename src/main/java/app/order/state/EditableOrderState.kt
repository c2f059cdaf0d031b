package app.order.state

/**
 * A state of a placed order in which the client may still cancel or change the order
 * (OrderStateContext.cancelOrder and changeOrder act only then).
 */
interface EditableOrderState {

    /**
     * The order is no longer the one shown (OrderStateContext.stopWaiting): stop waiting on it.
     */
    fun abort()
}
