package lime.taxi.key.lib.comm.payment

import lime.taxi.taxiclient.webAPIv2.ParamCardBindInfo

/**
 * How the composed order is paid: cash, the client's contract, or a bound card. Values compare by
 * content, so ComposingOrderData.setPaymentType can skip an unchanged choice.
 */
sealed class PaymentType

/**
 * Cash, optionally with bonuses and a coupon (null couponId: no coupon).
 */
data class PaymentTypeCash(val withBouns: Boolean, val couponId: Int?) : PaymentType()

/**
 * A bound card, optionally with bonuses and a coupon. cardBindInfo may be null when no card was
 * used before.
 */
data class PaymentTypeCard(val withBouns: Boolean, val couponId: Int?, val cardBindInfo: ParamCardBindInfo?) : PaymentType()

/**
 * The client's contract: no bonuses and no coupon. All contract payments are equal.
 */
class PaymentTypeContract : PaymentType() {
    override fun equals(other: Any?): Boolean = other is PaymentTypeContract

    override fun hashCode(): Int = PaymentTypeContract::class.java.hashCode()

    override fun toString(): String = "PaymentTypeContract"
}
