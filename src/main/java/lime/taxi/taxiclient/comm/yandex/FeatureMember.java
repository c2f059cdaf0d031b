/*
 * Unwraps one entry of the Yandex geocoder list; only the capitalized "GeoObject" key is kept, and
 * all others are ignored.
 */
package lime.taxi.taxiclient.comm.yandex;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One entry of GeoObjectCollection.featureMember: {"GeoObject": {...}}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FeatureMember {
    @JsonProperty("GeoObject")
    private GeoObject geoObject;

    public GeoObject getGeoObject() {
        return geoObject;
    }
}
