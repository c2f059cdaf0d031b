/*
 * Holds the two text parts of one autocomplete suggestion; the annotations map the snake_case JSON
 * keys onto the camelCase fields.
 */
package lime.taxi.taxiclient.comm.google.placesuggest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A suggestion's text: main_text ("улица Ленина, 5") and secondary_text ("Москва, Россия").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StructuredFormatting {
    @JsonProperty("main_text")
    private String mainText;
    /**
     * Stays null when the suggestion omits this key.
     */
    @JsonProperty("secondary_text")
    private String secondaryText;

    public String getMainText() {
        return mainText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }
}
