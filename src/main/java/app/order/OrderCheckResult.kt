package app.order

/**
 * What ComposingOrderState.computeNextState found before the order is created: the first check
 * that failed, or ReadyStep when all passed. frmMainWithMap.createOrder reacts to each.
 */
sealed class OrderCheckResult

/**
 * There is no pickup address.
 */
class AddressMissingStep : OrderCheckResult()

/**
 * The order asks for features the chosen option does not know.
 */
class FeaturesStep : OrderCheckResult()

/**
 * The order form is not filled in (checked only when a new order is to run).
 */
class FormDataStep : OrderCheckResult()

/**
 * The network is unavailable.
 */
class FirstRunStep : OrderCheckResult()

/**
 * There is no cost estimate yet; the screen starts waiting for it.
 */
class EstimateMissingStep : OrderCheckResult()

/**
 * The option needs a destination and it failed its check.
 */
class AddressToStep : OrderCheckResult()

/**
 * The order is paid by contract and the check blocks the contract (its comment is shown).
 */
class PredlagDogovorStep : OrderCheckResult()

/**
 * The cost went up since it was shown.
 */
class TimeOutIncrStep : OrderCheckResult()

/**
 * The bonus offer while coupons are in use (made once per order).
 */
class CouponOfferStep : OrderCheckResult()

/**
 * The bonus offer when paying with bonuses is available (made once per order).
 */
class BonusOfferStep : OrderCheckResult()

/**
 * Every check passed: the order can be created.
 */
class ReadyStep : OrderCheckResult()

/**
 * There is no composing order to check; nothing is to be done.
 */
class EmptyCheckResult : OrderCheckResult()
