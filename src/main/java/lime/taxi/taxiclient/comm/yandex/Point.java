/*
 * Keeps the point as one unparsed string; nothing here splits it into numbers, so readers must
 * split it at the space.
 */
package lime.taxi.taxiclient.comm.yandex;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * GeoObject.Point: pos is "longitude latitude", space-separated, e.g. "37.587093 55.733969".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Point {
    @JsonProperty("pos")
    private String pos;

    public String getPos() {
        return pos;
    }
}
