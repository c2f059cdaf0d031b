package q8

import payment.PaymentErrorEvent

/**
 * Paying the trip with the bound card failed; message is the server's.
 */
class CardBindFailed(message: String) : PaymentErrorEvent(message)
