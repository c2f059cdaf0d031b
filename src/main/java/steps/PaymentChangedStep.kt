package steps

/**
 * The payment type was changed.
 */
class PaymentChangedStep : PaymentChangeStep()
