package q8

import uievents.StepMessageAlert

/**
 * Switching to the alternative option failed (OrderStateContext.changeOption); message is the
 * server's, or a generic one when there was no answer.
 */
class AlternativeFailed(message: String) : StepMessageAlert(message)
