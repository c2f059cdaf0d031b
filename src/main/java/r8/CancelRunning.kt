package r8

import uistates.RunningTypeAutoWait

/**
 * OrderStateContext.cancelOrder is cancelling the order; ends in CancelSucceeded or CancelFailed.
 */
class CancelRunning : RunningTypeAutoWait()
