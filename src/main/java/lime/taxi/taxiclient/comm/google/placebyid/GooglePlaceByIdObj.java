package lime.taxi.taxiclient.comm.google.placebyid;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply of the Google Place Details API (place/details/json).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GooglePlaceByIdObj {
    @JsonProperty("result")
    private Result result;

    public Result getResult() {
        return result;
    }
}
