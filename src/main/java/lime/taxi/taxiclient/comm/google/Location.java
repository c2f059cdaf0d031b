/*
 * Holds one point that Jackson reads from the "lat" and "lng" keys, ignoring any other key in the
 * object.
 */
package lime.taxi.taxiclient.comm.google;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A point in degrees.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Location {
    /**
     * Both fields are primitive, so a missing key leaves 0.0, not null.
     */
    @JsonProperty("lat")
    private double lat;
    @JsonProperty("lng")
    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
