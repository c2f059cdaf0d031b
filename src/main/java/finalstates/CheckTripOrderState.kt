package finalstates

import states.PaidState

/**
 * The final state of an order done and paid in cash (app.order2.OrderPaidByCashNotification); the
 * order screen shows the trip's check for it.
 */
interface CheckTripOrderState : PaidState
