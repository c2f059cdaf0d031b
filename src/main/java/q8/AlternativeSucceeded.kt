package q8

import uievents.StepMessageSnack

/**
 * The order now runs with the alternative option (OrderStateContext.changeOption); message names
 * the new option.
 */
class AlternativeSucceeded(message: String) : StepMessageSnack(message)
