package app.order.event

import events.RunningType

/**
 * app.manager.OrderManager.unbindCard is deleting a bound card; ends in BindCardSucceeded or
 * BindCardFailed.
 */
class UnbindCardRunning : RunningType()
