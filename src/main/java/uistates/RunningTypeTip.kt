package uistates

import events.RunningType

/**
 * Changing the tip of an active order (OrderStateContext.changeOrder); the tips button waits until
 * a StepBind.
 */
open class RunningTypeTip : RunningType()
