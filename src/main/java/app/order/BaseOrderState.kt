package app.order

import de.greenrobot.event.EventBus
import events.OrderStateChangedEvent
import events.UiState

/**
 * One order's state machine as its screens see it: the composing order (ComposingOrderState) or a
 * placed one (OrderStateContext). It keeps what the machine last reported, a RunningEvent while a
 * request runs and then the StepEvent with its outcome, and tells the screens through
 * OrderStateChangedEvent on the default EventBus. Reports come from worker threads; the screens
 * read the report on the main thread (from the event and from onResume) and acknowledge it once
 * they have acted on it, so it is not acted on twice.
 *
 * The screens read the report under several names (state, state(), uiState, currentEvent,
 * stateEvent, getEvent(), event()) and acknowledge it under several (acknowledgeUiEvent, consume,
 * complete, activate, clear, markHandled); each group is one thing.
 */
abstract class BaseOrderState(val refId: String) {

    @Volatile
    private var lastEvent: UiState? = null

    /**
     * Keeps the report as the one to show and tells the screens of this order.
     */
    fun emitEvent(event: UiState) {
        lastEvent = event
        EventBus.getDefault().post(OrderStateChangedEvent(refId))
    }

    /**
     * The last report not yet acknowledged, or null.
     */
    val uiState: UiState?
        get() = lastEvent

    val state: UiState?
        get() = lastEvent

    val currentEvent: UiState?
        get() = lastEvent

    val stateEvent: UiState?
        get() = lastEvent

    fun state(): UiState? = lastEvent

    fun getEvent(): UiState? = lastEvent

    fun event(): UiState? = lastEvent

    /**
     * Drops the report; the screens are not told again.
     */
    fun acknowledgeUiEvent() {
        lastEvent = null
    }

    fun consume() = acknowledgeUiEvent()

    fun complete() = acknowledgeUiEvent()

    fun activate() = acknowledgeUiEvent()

    fun clear() = acknowledgeUiEvent()

    fun markHandled() = acknowledgeUiEvent()

    /**
     * The client went back to the screen of the order (dismissed the alternative offer).
     */
    open fun resumeState() {
    }

    /**
     * The client confirmed the assigned car.
     */
    open fun onConfirm() {
    }

    /**
     * Whether the client may still confirm the assigned car.
     */
    open fun canRetry(): Boolean = false

    /**
     * Whether an alternative option is offered for the order.
     */
    open fun isTimedOut(): Boolean = false

    /**
     * Whether the client is to be asked about the started trip.
     */
    open fun isActive(): Boolean = false

    /**
     * The order is no longer the one shown: stop what it waits for.
     */
    open fun stopWaiting() {
    }

    /**
     * The client has been asked about the started trip; do not ask again.
     */
    open fun notifyTimeout() {
    }
}
