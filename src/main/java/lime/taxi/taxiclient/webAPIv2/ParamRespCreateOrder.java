/*
 * Wraps the outcome of placing an order in one ParamRespCheckOrder, so acceptance is judged by the
 * same error list that checking an order gives.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Reply of ITaxiClientAPI.createOrder. The order was accepted when respCheckOrder has no errors.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRespCreateOrder implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * It has no initializer, so it is null when the JSON lacks the key; check it for null before
     * reading its error list.
     */
    private ParamRespCheckOrder respCheckOrder;

    public ParamRespCreateOrder() {
    }

    public ParamRespCheckOrder getRespCheckOrder() {
        return respCheckOrder;
    }

    @Override
    public String toString() {
        return "ParamRespCreateOrder{" +
                "respCheckOrder=" + respCheckOrder +
                '}';
    }
}
