/*
 * Holds the suggestion list of an autocomplete reply, which Jackson reads from "predictions";
 * every other top-level key is ignored.
 */
package lime.taxi.taxiclient.comm.google.placesuggest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Reply of the Google Place Autocomplete API (place/autocomplete/json).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GooglePlaceSuggestObj {
    @JsonProperty("predictions")
    private List<Prediction> predictions;

    /**
     * Null when the reply has no predictions key.
     */
    public List<Prediction> getPredictions() {
        return predictions;
    }
}
