package q8

import uievents.StepWaitEndAlert

/**
 * Accepting the arrived car failed (OrderStateContext.approveOrder).
 */
class ApproveFailed : StepWaitEndAlert()
