package steps

/**
 * Something about the coupons changed; frmChoosePayment consumes it.
 */
interface CouponStep : Step
