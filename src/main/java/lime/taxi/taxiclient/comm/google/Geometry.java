package lime.taxi.taxiclient.comm.google;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Where a result lies: its location and, for geocoding results, how it was found
 * ("ROOFTOP", "RANGE_INTERPOLATED", "GEOMETRIC_CENTER", "APPROXIMATE").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Geometry {
    @JsonProperty("location")
    private Location location;
    @JsonProperty("location_type")
    private String locationType;

    public Location getLocation() {
        return location;
    }

    public String getLocationType() {
        return locationType;
    }
}
