/*
 * Holds the recorded track of a trip as a list of points, read from JSON.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of ITaxiClientAPI.getTrackData: the track of a trip.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRespTrackData implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * No initializer, unlike ParamRespCheckOrder.coords, so a reply without a track leaves this
     * null.
     */
    private List<ParamPoint> coords;

    public ParamRespTrackData() {
    }

    public List<ParamPoint> getCoords() {
        return coords;
    }

    @Override
    public String toString() {
        return "ParamRespTrackData{" +
                "coords=" + coords +
                '}';
    }
}
