package states

/**
 * A state of an order whose trip is over and whose payment is awaited (status 61: the client pays,
 * or the bound card is charged); the screens ask isInState with it.
 */
interface WaitingPaymentState
