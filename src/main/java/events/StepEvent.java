package events;

import androidx.annotation.Nullable;
import steps.Step;

/**
 * The outcome of an order's state machine request, or a change of the order's state. A null step
 * only says that the state changed (OrderStateContext sends it on every transition); the screens
 * then just ends their wait indicators. The step is read as step, getData() or event().
 */
public class StepEvent implements UiState {

    @Nullable
    private final Step step;

    public StepEvent(@Nullable Step step) {
        this.step = step;
    }

    @Nullable
    public Step getStep() {
        return step;
    }

    @Nullable
    public Step getData() {
        return step;
    }

    @Nullable
    public Step event() {
        return step;
    }
}
