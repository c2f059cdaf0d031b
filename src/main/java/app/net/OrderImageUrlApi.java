/*
 * Adds one method to ITaxiClientAPI that builds an order-image URL from two ids.
 */
package app.net;

import lime.taxi.taxiclient.webAPIv2.ITaxiClientAPI;

public interface OrderImageUrlApi extends ITaxiClientAPI {

    String orderImageUrl(String refid, String autoid);
}
