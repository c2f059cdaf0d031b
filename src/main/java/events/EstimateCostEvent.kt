package events

/**
 * Waiting for the cost estimate after the payment screens changed the payment or the coupon; ends
 * in PaymentStep, CouponErrorStep or TimeoutStep.
 */
class EstimateCostEvent : RunningType()
