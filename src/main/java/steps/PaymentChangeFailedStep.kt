package steps

/**
 * Changing the payment type failed; BottomSheetChoosePayment says so and rebuilds its list.
 */
class PaymentChangeFailedStep : PaymentChangeStep()
