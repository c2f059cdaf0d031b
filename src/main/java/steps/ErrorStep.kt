package steps

/**
 * A creation that failed: the composing screens end their wait and show the error.
 */
interface ErrorStep : Step
