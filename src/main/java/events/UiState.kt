package events

/**
 * What an order's state (app.order.BaseOrderState) last reported to the screens: a RunningEvent
 * while a request runs, then the StepEvent with its outcome. The screens read it when they are
 * told through OrderStateChangedEvent that it changed, and from onResume.
 */
interface UiState
