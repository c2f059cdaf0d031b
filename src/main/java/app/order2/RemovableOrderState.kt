package app.order2

/**
 * A final state of an order that the order list drops when it is cleaned up
 * (app.manager.OrderManager asks isInState with it).
 */
interface RemovableOrderState
