package app.order.step

import steps.CardBindSuccessStep

/**
 * app.manager.OrderManager.checkNewCard found the card just bound and made it the client's card.
 */
class CardFound : CardBindSuccessStep()
