/*
 * Jackson reads the "result" object of a Place Details reply into these four fields and skips
 * unknown keys. The address components and geometry use the same classes as Geocoding results, so
 * both replies arrive in one shape.
 */
package lime.taxi.taxiclient.comm.google.placebyid;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lime.taxi.taxiclient.comm.google.AddressComponent;
import lime.taxi.taxiclient.comm.google.Geometry;

/**
 * The place of a Place Details reply: its name, types, address components and geometry.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Result {
    /**
     * Each field stays null when the reply lacks its key, because nothing here sets a default;
     * readers must check before use.
     */
    @JsonProperty("name")
    private String name;
    @JsonProperty("types")
    private List<String> types;
    @JsonProperty("address_components")
    private List<AddressComponent> addressComponents;
    @JsonProperty("geometry")
    private Geometry geometry;

    public String getName() {
        return name;
    }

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
