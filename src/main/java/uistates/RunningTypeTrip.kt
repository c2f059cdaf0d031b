package uistates

import events.RunningType

/**
 * Paying the finished trip; frmOrderProgressOnMap calls the check-trip stage's
 * onPaymentFinished().
 */
open class RunningTypeTrip : RunningType()
