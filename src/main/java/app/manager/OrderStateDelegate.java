package app.manager;

import app.alert.AlertMessageRepository;
import app.order.OrderCheckResult;
import app.order.OrderState2;
import events.RunningType;
import lime.taxi.key.lib.dao.ComposingOrderData;
import lime.taxi.key.lib.ngui.AbstractBaseFragment;
import lime.taxi.taxiclient.webAPIv2.ParamEstimCostInfoCheckOrder;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;

/**
 * The composing order as the order list (OrderManager.stateDelegate) hands it out: every call goes
 * to the composing order state of the moment, so callers keep one object while drafts come and go.
 * It is also what a new composing state is started with (StateManager.start), which makes the order
 * list the current app state.
 */
public interface OrderStateDelegate extends StateManager {

    /**
     * The order state the given screen belongs to, or null when no draft is composed.
     */
    OrderState2 stateForFragment(AbstractBaseFragment fragment);

    void clearCurrent(ParamRespOrderInfo orderInfo);

    void startOrderCreation();

    void updateFragment(AbstractBaseFragment fragment);

    AlertMessageRepository getProgress();

    void cloneEstimCost();

    ParamEstimCostInfoCheckOrder applyCouponAutomatically();

    OrderState2 getOrderState();

    OrderCheckResult computeNextState(boolean forRunningNewOrder);

    ComposingOrderData getComposingOrder();

    void setAutoId(int autoId);

    void startRunning(RunningType runningType);
}
