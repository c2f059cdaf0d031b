package steps

/**
 * An outcome of the composing order's check or creation (ComposingOrderState). The composing
 * screens consume it and then look at its class.
 */
abstract class StepBase : Step
