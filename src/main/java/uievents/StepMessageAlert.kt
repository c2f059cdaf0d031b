package uievents

/**
 * The message is shown in an alert, and the order's timer is reset.
 */
open class StepMessageAlert(message: String) : StepMessage(message)
