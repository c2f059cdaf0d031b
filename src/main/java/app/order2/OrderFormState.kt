package app.order2

/**
 * A state of an order made with an order form (loaders, cargo, ...): the order list shows the
 * form's own status text for it (app.manager.OrderManager asks isInState with it).
 */
interface OrderFormState
