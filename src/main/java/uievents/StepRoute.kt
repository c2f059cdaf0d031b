package uievents

import steps.Step

/**
 * The car's route to the pickup is loaded (OrderStateContext.getAutoTrack); the search stage draws
 * it.
 */
open class StepRoute : Step
