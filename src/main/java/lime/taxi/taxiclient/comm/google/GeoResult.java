package lime.taxi.taxiclient.comm.google;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * One result of the Geocoding API: its types ("street_address", "route", "airport", ...), the
 * address components and the geometry.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoResult {
    @JsonProperty("types")
    private List<String> types;
    @JsonProperty("address_components")
    private List<AddressComponent> addressComponents;
    @JsonProperty("geometry")
    private Geometry geometry;

    public List<String> getTypes() {
        return types;
    }

    public List<AddressComponent> getAddressComponents() {
        return addressComponents;
    }

    public Geometry getGeometry() {
        return geometry;
    }
}
