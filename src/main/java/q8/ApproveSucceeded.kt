package q8

import uievents.StepWaitEnd

/**
 * The server accepted the arrived car (OrderStateContext.approveOrder).
 */
class ApproveSucceeded : StepWaitEnd()
