package app.order.step

import steps.CardBindFailedStep

/**
 * app.manager.OrderManager.checkNewCard got no card list from the server.
 */
class NoCardBinds : CardBindFailedStep()
