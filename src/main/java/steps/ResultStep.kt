package steps

/**
 * A result the main screen consumes before it looks at its class (FormStep).
 */
interface ResultStep : Step
