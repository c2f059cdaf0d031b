package q8

import payment.PaymentCancelEvent

/**
 * Paying the trip with the bound card got no answer, so it counts as not done.
 */
class CardBindNoResponse : PaymentCancelEvent()
