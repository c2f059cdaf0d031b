package lime.taxi.taxiclient.comm.google.placesuggest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * One suggestion: the place id for a details request, its types and its text split into the main
 * and the secondary part.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Prediction {
    @JsonProperty("place_id")
    private String placeId;
    @JsonProperty("types")
    private List<String> types;
    @JsonProperty("structured_formatting")
    private StructuredFormatting structuredFormatting;

    public String getPlaceId() {
        return placeId;
    }

    public List<String> getTypes() {
        return types;
    }

    public StructuredFormatting getStructuredFormatting() {
        return structuredFormatting;
    }
}
