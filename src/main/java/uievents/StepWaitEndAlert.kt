package uievents

/**
 * Ends the auto wait and shows the unknown-error alert.
 */
open class StepWaitEndAlert : StepWaitEnd()
