package r8

import uistates.RunningTypeTrip

/**
 * OrderStateContext.payByCard is paying the trip with a bound card; ends in CardBindSucceeded,
 * CardBindFailed or CardBindNoResponse (or in nothing when the server reports the order paid).
 */
class PayCardRunning : RunningTypeTrip()
