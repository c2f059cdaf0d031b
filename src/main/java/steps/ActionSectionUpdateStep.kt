package steps

/**
 * BottomSheetChoosePayment's list must be rebuilt.
 */
class ActionSectionUpdateStep : ActionSectionBinding
