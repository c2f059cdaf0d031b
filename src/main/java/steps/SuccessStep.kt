package steps

/**
 * The cost estimate arrived while waiting for it with RunningTypeA or RunningTypeB: frmMainWithMap
 * goes on creating the order.
 */
class SuccessStep : StepBase()
