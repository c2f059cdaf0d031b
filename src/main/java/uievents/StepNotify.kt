package uievents

import steps.Step

/**
 * Ends the wait started by RunningTypeHeaderWait.
 */
abstract class StepNotify : Step
