package lime.taxi.taxiclient.comm.yandex;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * What was found: kind ("house", "street", "locality", "railway", "airport", ...) and how exactly
 * it matches the request, precision ("exact", "number", "near", "range", "street", "other").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeocoderMetaData {
    @JsonProperty("kind")
    private String kind;
    @JsonProperty("precision")
    private String precision;

    public String getKind() {
        return kind;
    }

    public String getPrecision() {
        return precision;
    }
}
