package steps

/**
 * The estimate came with check errors while a coupon is chosen; the payment screens open the
 * coupon error screen for error code "01" or "02".
 */
class CouponErrorStep : StepBase()
