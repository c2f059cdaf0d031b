package tasks;

import app.geocoder.OrderManager;
import lime.taxi.key.lib.dao.ComposingOrderData;

/**
 * Asks the server's check of the order being composed, so the map screen gets the cars near the
 * pickup (ComposingOrderChangedEvent).
 */
public class MapViewTask implements Runnable {

    @Override
    public void run() {
        ComposingOrderData orderData = OrderManager.getInstance().getOrderController().getComposingOrder();
        if (orderData != null) {
            orderData.checkOrderParamsAsync();
        }
    }
}
