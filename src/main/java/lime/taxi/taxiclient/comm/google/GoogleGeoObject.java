package lime.taxi.taxiclient.comm.google;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Reply of the Google Geocoding API (geocode/json): the found results.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GoogleGeoObject {
    @JsonProperty("results")
    private List<GeoResult> results;

    /**
     * Null when the reply has no results field.
     */
    public List<GeoResult> getResults() {
        return results;
    }
}
