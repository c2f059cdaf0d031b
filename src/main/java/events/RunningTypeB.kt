package events

/**
 * Creating the order on the server (ComposingOrderState.startOrderCreation), or waiting for the
 * cost estimate before it; frmMainWithMap's create button and frmSearchingForAutoChoose's progress
 * bar wait on it.
 */
class RunningTypeB : RunningType()
