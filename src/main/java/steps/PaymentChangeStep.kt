package steps

/**
 * The outcome of changing the payment type.
 */
abstract class PaymentChangeStep : Step
