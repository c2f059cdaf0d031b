package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Map;

/**
 * Reply of ITaxiClientAPI.registerCard. Its callers read the public fields directly.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRespRegisterCard implements Serializable {
    private static final long serialVersionUID = 1L;

    public ParamRespSucces result;
    /**
     * Page that registers the card; null when the card cannot be registered.
     */
    public String url;
    /**
     * Data for registering the card through the bank gateway: "path" (the gateway's URL) and
     * "morder" (the gateway's order id). Empty or null when the page at url is to be opened
     * instead.
     */
    public Map<String, String> ext;

    public ParamRespRegisterCard() {
    }

    @Override
    public String toString() {
        return "ParamRespRegisterCard{" +
                "result=" + result +
                ", url='" + url + '\'' +
                ", ext=" + ext +
                '}';
    }
}
