package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A part of a route (ParamRespMapRouting.segments).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRouteSegment implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Encoded polyline with precision 5; may be null.
     */
    private String geometry;

    public ParamRouteSegment() {
    }

    public String getGeometry() {
        return geometry;
    }

    @Override
    public String toString() {
        return "ParamRouteSegment{" +
                "geometry='" + geometry + '\'' +
                '}';
    }
}
