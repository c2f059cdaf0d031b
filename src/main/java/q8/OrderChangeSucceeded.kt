package q8

import uievents.StepBindDone

/**
 * The active order's card or tip was changed (OrderStateContext.changeOrder).
 */
class OrderChangeSucceeded : StepBindDone()
