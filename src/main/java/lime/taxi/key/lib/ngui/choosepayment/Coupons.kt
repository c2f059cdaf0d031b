package lime.taxi.key.lib.ngui.choosepayment

/**
 * Coupon kinds of the payment sheet. A coupon whose idx holds PROP_COUPON is a proportional
 * (percent) coupon; the sheet lists those before the fixed-sum ones.
 */
object Coupons {
    const val PROP_COUPON: Char = '%'
}
