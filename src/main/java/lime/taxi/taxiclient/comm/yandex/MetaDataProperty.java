/*
 * A bare wrapper that only passes the geocoder metadata through: Jackson reads the capitalized
 * "GeocoderMetaData" key and ignores all other keys.
 */
package lime.taxi.taxiclient.comm.yandex;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * GeoObject.metaDataProperty: {"GeocoderMetaData": {...}}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MetaDataProperty {
    @JsonProperty("GeocoderMetaData")
    private GeocoderMetaData geocoderMetaData;

    public GeocoderMetaData getGeocoderMetaData() {
        return geocoderMetaData;
    }
}
