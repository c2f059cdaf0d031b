package events;

import androidx.annotation.NonNull;

/**
 * Posted on the EventBus when an order's state (app.order.BaseOrderState) got a new RunningEvent
 * or StepEvent; the screens of that order then read it. The order's ref id is read as refId,
 * orderRefId or getIdent().
 */
public class OrderStateChangedEvent {

    @NonNull
    private final String refId;

    public OrderStateChangedEvent(@NonNull String refId) {
        this.refId = refId;
    }

    @NonNull
    public String getRefId() {
        return refId;
    }

    @NonNull
    public String getOrderRefId() {
        return refId;
    }

    @NonNull
    public String getIdent() {
        return refId;
    }
}
