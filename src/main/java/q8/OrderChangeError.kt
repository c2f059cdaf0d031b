package q8

import uievents.StepBindError

/**
 * Changing the active order's card or tip got no answer.
 */
class OrderChangeError : StepBindError()
