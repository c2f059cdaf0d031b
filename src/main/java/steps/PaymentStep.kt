package steps

/**
 * The cost estimate arrived after the payment screens asked for it (EstimateCostEvent).
 */
class PaymentStep : StepBase()
