package uievents

import steps.Step

/**
 * A message for the client about the order.
 */
abstract class StepMessage(val message: String) : Step
