package uievents

/**
 * The message is shown in a snackbar.
 */
open class StepMessageSnack(message: String) : StepMessage(message)
