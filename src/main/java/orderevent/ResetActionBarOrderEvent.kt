package orderevent

/**
 * frmFromMap consumes it and resets its action bar (home button off).
 */
class ResetActionBarOrderEvent : ConsumableOrderEvent
