package steps

/**
 * Creating the order for the chosen car failed without an error list (no answer, or a check with
 * no errors).
 */
class EmptyErrorStep : StepBase(), ErrorStep
