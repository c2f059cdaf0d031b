package r8

import uistates.RunningTypeAutoWait

/**
 * OrderStateContext.approveOrder is confirming the arrived car; ends in ApproveSucceeded or
 * ApproveFailed.
 */
class ApproveRunning : RunningTypeAutoWait()
