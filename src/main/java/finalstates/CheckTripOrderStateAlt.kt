package finalstates

import states.PaidState

/**
 * The final state of an order paid by card (app.order2.OrderPaidByCardNotification); the order
 * screen shows the trip's check for it.
 */
interface CheckTripOrderStateAlt : PaidState
