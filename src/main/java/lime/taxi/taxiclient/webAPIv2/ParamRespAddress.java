/*
 * Holds the address list the server returns for the address lookup calls. There is no setter and
 * no initializer, so adrlist stays null when the reply lacks it and callers should check for null
 * before iterating.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of ITaxiClientAPI.getSuggestAdr, getSuggestAdrDetail, getNearestAdr and getInfoAdr.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRespAddress implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<ParamAddressInfo> adrlist;

    public ParamRespAddress() {
    }

    public List<ParamAddressInfo> getAdrlist() {
        return adrlist;
    }

    @Override
    public String toString() {
        return "ParamRespAddress{" +
                "adrlist=" + adrlist +
                '}';
    }
}
