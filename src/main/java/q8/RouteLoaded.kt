package q8

import uievents.StepRoute

/**
 * OrderStateContext.updateTrack is done; the car's route (if any) is in getAutoTrack().
 */
class RouteLoaded : StepRoute()
