package app.manager;

import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;

/**
 * What a placed order (app.order.OrderStateContext) asks of the order list that holds it.
 */
public interface MainStateManager {

    /**
     * The app-wide services the order's requests go through.
     */
    app.geocoder.OrderManager getOrderManager();

    /**
     * The order changed state: finished orders are dropped from the list and the rest saved.
     */
    void closeOrder(String refId);

    /**
     * The order is followed on screen again: its background order service is removed.
     */
    void openOrder(String refId);

    /**
     * The order is replaced by a new draft; with flag true the draft takes the order's data (a
     * cancelled order is composed again).
     */
    void setOrderFlag(String refId, boolean flag);

    /**
     * Saves the orders, with this order's info updated first when given.
     */
    void updateOrder(ParamRespOrderInfo orderInfo);
}
