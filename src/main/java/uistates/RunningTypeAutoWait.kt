package uistates

import events.RunningType

/**
 * Confirming the arrived car or cancelling the order: frmOrderProgressOnMap puts the confirm and
 * cancel buttons into wait mode until a StepWaitEnd.
 */
open class RunningTypeAutoWait : RunningType()
