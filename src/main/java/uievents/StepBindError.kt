package uievents

/**
 * The change got no answer; the unknown-error snackbar is shown.
 */
open class StepBindError : StepBind()
