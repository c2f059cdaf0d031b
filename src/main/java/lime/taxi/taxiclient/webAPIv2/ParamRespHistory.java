/*
 * Holds the list of the user's past trips returned by the server, read from JSON with unknown keys
 * ignored.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of ITaxiClientAPI.getTripHistory.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRespHistory implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The user's past trips.
     */
    private List<ParamRespOrderInfo> orders = new ArrayList<>();

    public ParamRespHistory() {
    }

    /**
     * Empty rather than null when the key is absent, because the field starts as an empty list; an
     * explicit JSON null would still set it to null.
     */
    public List<ParamRespOrderInfo> getOrders() {
        return orders;
    }

    @Override
    public String toString() {
        return "ParamRespHistory{" +
                "orders=" + orders +
                '}';
    }
}
