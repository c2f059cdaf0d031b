package steps

/**
 * A step for BottomSheetChoosePayment's list section; the sheet consumes it.
 */
interface ActionSectionBinding : Step
