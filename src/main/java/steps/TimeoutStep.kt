package steps

/**
 * No cost estimate within 10 seconds of waiting.
 */
class TimeoutStep : StepBase()
