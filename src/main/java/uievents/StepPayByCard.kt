package uievents

import steps.Step

/**
 * The outcome of paying the trip by card, handed to the check-trip stage; the outcomes are the
 * payment.PaymentEvent classes.
 */
abstract class StepPayByCard : Step
