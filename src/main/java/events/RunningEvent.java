package events;

import androidx.annotation.NonNull;

/**
 * A request of an order's state machine has started; the screens show the wait indicator for its
 * type until the StepEvent with the outcome replaces it. The type is read under several names
 * (runningType, type, state, getData()); they all give the same object.
 */
public class RunningEvent implements UiState {

    @NonNull
    private final RunningType runningType;

    public RunningEvent(@NonNull RunningType runningType) {
        this.runningType = runningType;
    }

    @NonNull
    public RunningType getRunningType() {
        return runningType;
    }

    @NonNull
    public RunningType getType() {
        return runningType;
    }

    @NonNull
    public RunningType getState() {
        return runningType;
    }

    @NonNull
    public RunningType getData() {
        return runningType;
    }
}
