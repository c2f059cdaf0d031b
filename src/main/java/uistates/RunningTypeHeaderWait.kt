package uistates

import events.RunningType

/**
 * A request behind frmOrderProgressOnMap's header button; the button waits until a StepNotify.
 */
open class RunningTypeHeaderWait : RunningType()
