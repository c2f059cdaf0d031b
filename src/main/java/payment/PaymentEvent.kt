package payment

import uievents.StepPayByCard

/**
 * The outcome of paying the trip by card (OrderStateContext.payByCard), shown by the check-trip
 * sheet.
 */
sealed class PaymentEvent : StepPayByCard()

/**
 * The trip is paid.
 */
open class PaymentSuccessEvent : PaymentEvent()

/**
 * The payment failed; message is the server's.
 */
open class PaymentErrorEvent(val message: String) : PaymentEvent()

/**
 * The payment did not go through.
 */
open class PaymentCancelEvent : PaymentEvent()
