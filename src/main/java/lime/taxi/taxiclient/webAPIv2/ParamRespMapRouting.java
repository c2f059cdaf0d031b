/*
 * Holds the route returned for a routing request as a list of ParamRouteSegment, each carrying one
 * encoded part of the path.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of ITaxiClientAPI.mapRouting.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRespMapRouting implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * May be null.
     */
    private List<ParamRouteSegment> segments;

    public ParamRespMapRouting() {
    }

    /**
     * The field has no initializer, unlike the list fields that start empty, so iterating the
     * result needs a null check first.
     */
    public List<ParamRouteSegment> getSegments() {
        return segments;
    }

    @Override
    public String toString() {
        return "ParamRespMapRouting{" +
                "segments=" + segments +
                '}';
    }
}
