package uievents

/**
 * Ends the auto wait and shows that the route could not be built.
 */
class StepWaitEndSnack : StepWaitEnd()
