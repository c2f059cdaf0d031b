package steps

/**
 * Creating the order got no answer, or one without its check.
 */
class NoCheckStep : StepBase(), ErrorStep
