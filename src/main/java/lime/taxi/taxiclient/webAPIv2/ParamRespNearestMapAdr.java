/*
 * Carries the single map point that the server returns for a nearest-address lookup, read from
 * JSON.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Reply of ITaxiClientAPI.getNearestMapAdr.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRespNearestMapAdr implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * No initializer, so it is null when the reply lacks the key.
     */
    private ParamPoint point;

    public ParamRespNearestMapAdr() {
    }

    public ParamPoint getPoint() {
        return point;
    }

    @Override
    public String toString() {
        return "ParamRespNearestMapAdr{" +
                "point=" + point +
                '}';
    }
}
