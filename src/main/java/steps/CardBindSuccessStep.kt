package steps

/**
 * The new card is bound: frmChoosePayment says so and redraws the cards.
 */
open class CardBindSuccessStep : CardBindStep()
