package uistates

import events.RunningType

/**
 * Changing the card of an active order (OrderStateContext.changeOrder); the order info panel waits
 * until a StepBind.
 */
open class RunningTypeCardChange : RunningType()
