package uievents

import steps.Step

/**
 * Ends the wait started by RunningTypeAutoWait (confirming the car, cancelling the order).
 */
abstract class StepWaitEnd : Step
