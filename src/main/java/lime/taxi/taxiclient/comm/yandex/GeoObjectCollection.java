package lime.taxi.taxiclient.comm.yandex;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * "response.GeoObjectCollection" of the Yandex geocoder's JSON reply: the found objects.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoObjectCollection {
    @JsonProperty("featureMember")
    private List<FeatureMember> featureMember;

    /**
     * Null when the reply has no featureMember.
     */
    public List<FeatureMember> getFeatureMember() {
        return featureMember;
    }
}
