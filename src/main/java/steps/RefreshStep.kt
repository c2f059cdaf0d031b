package steps

/**
 * The payment choices may have changed: BottomSheetChoosePayment rebuilds its list.
 */
interface RefreshStep : Step
