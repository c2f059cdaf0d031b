package q8

import uievents.StepWaitEnd

/**
 * The server cancelled the order (OrderStateContext.cancelOrder).
 */
class CancelSucceeded : StepWaitEnd()
