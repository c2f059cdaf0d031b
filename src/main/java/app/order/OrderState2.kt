package app.order

import lime.taxi.taxiclient.webAPIv2.ParamAutoInfo

/**
 * Which screen the composing order is on (ComposingOrderState.orderState, set by updateFragment).
 * The navigation opens the screen of the state, and back goes to the screen of the state before
 * (ComposingOrderState.stateForFragment).
 */
sealed class OrderState2

/**
 * Choosing the pickup address (frmFromMap); the state a new composing order starts in.
 */
class OrderStateAddress : OrderState2()

/**
 * The order on the map with its options and cost (frmMainWithMap).
 */
class OrderStateMap : OrderState2()

/**
 * Looking at the cars near the pickup to choose one (frmSearchingForAutoChoose).
 */
class OrderStateSearching : OrderState2()

/**
 * Confirming the order to the chosen car (frmSearchingForAutoChooseConfirm).
 */
class OrderStateConfirmSearch(val autoInfo: ParamAutoInfo) : OrderState2()
