package uievents

/**
 * The server refused the change; its message is shown in an alert.
 */
open class StepBindAlert(val message: String) : StepBind()
