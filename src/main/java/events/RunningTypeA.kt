package events

/**
 * Waiting for the cost estimate before choosing a car (frmMainWithMap's choose-auto button); ends
 * in SuccessStep, CouponErrorStep or TimeoutStep.
 */
class RunningTypeA : RunningType()
