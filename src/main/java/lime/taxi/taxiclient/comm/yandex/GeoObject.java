/*
 * Jackson reads one Yandex geocoder object into four fields. The capitalized "Point" key and the
 * nested metaDataProperty wrapper keep the reply's own spelling, so the annotations must match the
 * reply, not the field names.
 */
package lime.taxi.taxiclient.comm.yandex;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A found object: name ("улица Льва Толстого, 16"), description ("Москва, Россия"), its point and
 * the geocoder's metadata.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoObject {
    /**
     * Kind and precision sit two levels down, under GeocoderMetaData.
     */
    @JsonProperty("metaDataProperty")
    private MetaDataProperty metaDataProperty;
    @JsonProperty("name")
    private String name;
    @JsonProperty("description")
    private String description;
    @JsonProperty("Point")
    private Point point;

    public MetaDataProperty getMetaDataProperty() {
        return metaDataProperty;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Point getPoint() {
        return point;
    }
}
