package app.order.step

import steps.CardBindFailedStep

/**
 * app.manager.OrderManager.unbindCard could not delete the bound card.
 */
class BindCardFailed : CardBindFailedStep()
