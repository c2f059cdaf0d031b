package q8

import uievents.StepWaitEndAlert

/**
 * Cancelling the order failed (OrderStateContext.cancelOrder).
 */
class CancelFailed : StepWaitEndAlert()
