package lime.taxi.taxiclient.comm.google;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * One part of an address ("address_components"): its full name and what it is ("route",
 * "street_number", "locality", "country", ...). Geocoding and Place Details replies share it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressComponent {
    @JsonProperty("long_name")
    private String longName;
    @JsonProperty("types")
    private List<String> types;

    public String getLongName() {
        return longName;
    }

    public List<String> getTypes() {
        return types;
    }
}
