package steps

/**
 * The bound cards changed: frmChoosePayment redraws them.
 */
open class CardListStep : Step
