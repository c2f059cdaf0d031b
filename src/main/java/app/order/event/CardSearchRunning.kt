package app.order.event

import events.RunningType

/**
 * app.manager.OrderManager.checkNewCard is looking for the card just bound; ends in CardFound,
 * CardNotFound or NoCardBinds.
 */
class CardSearchRunning : RunningType()
