package steps

/**
 * Binding the card failed: frmChoosePayment says so.
 */
open class CardBindFailedStep : CardBindStep()
