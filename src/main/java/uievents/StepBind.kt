package uievents

import steps.Step

/**
 * The outcome of changing an active order's card or tip (OrderStateContext.changeOrder); ends the
 * wait of RunningTypeCardChange and RunningTypeTip.
 */
abstract class StepBind : Step
