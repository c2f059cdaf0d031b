package steps

/**
 * The coupon list may have changed: frmChoosePayment rebuilds it.
 */
open class CouponListChangedStep : CouponStep
