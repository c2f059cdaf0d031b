package app.order.step

import steps.CardBindFailedStep

/**
 * app.manager.OrderManager.checkNewCard found no new card among the server's bound cards.
 */
class CardNotFound : CardBindFailedStep()
