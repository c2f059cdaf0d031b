package app.order.step

import steps.CardListStep

/**
 * app.manager.OrderManager.unbindCard deleted the bound card; the cards are drawn again.
 */
class BindCardSucceeded : CardListStep()
