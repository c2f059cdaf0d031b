package events

/**
 * What an order's state machine is running (carried by RunningEvent). The screens pick their wait
 * indicator by its class.
 */
abstract class RunningType
