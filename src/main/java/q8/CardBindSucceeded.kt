package q8

import payment.PaymentSuccessEvent

/**
 * Paying the trip with the bound card went through (OrderStateContext.payByCard).
 */
class CardBindSucceeded : PaymentSuccessEvent()
