/*
 * Holds the list of the user's past orders returned by the server, read from JSON with unknown
 * keys ignored.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of ITaxiClientAPI.getOrderHistory.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRespOrderHistory implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The user's past orders.
     */
    private List<ParamRespOrderInfo> orders = new ArrayList<>();

    public ParamRespOrderHistory() {
    }

    /**
     * Returns the field itself, which starts empty, so it is null only if the JSON sets the key to
     * null.
     */
    public List<ParamRespOrderInfo> getOrders() {
        return orders;
    }

    @Override
    public String toString() {
        return "ParamRespOrderHistory{" +
                "orders=" + orders +
                '}';
    }
}
