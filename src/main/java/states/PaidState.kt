package states

/**
 * A state of an order that has been paid (in cash or by card); the screens ask isInState with it.
 */
interface PaidState
