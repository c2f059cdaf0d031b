package events

/**
 * Creating the order for the car the client chose (ComposingOrderState.setAutoId); ends in
 * ErrorListStep or EmptyErrorStep.
 */
class CreateEvent : RunningType()
