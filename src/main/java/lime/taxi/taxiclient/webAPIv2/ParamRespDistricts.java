/*
 * Carries the districts the user can choose from. It is read from JSON with unknown keys ignored.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of ITaxiClientAPI.getDistricts.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRespDistricts implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty list, so a reply without this key yields no districts rather than null.
     */
    private List<ParamDistrictInfo> districtList = new ArrayList<>();

    public ParamRespDistricts() {
    }

    public List<ParamDistrictInfo> getDistrictList() {
        return districtList;
    }

    @Override
    public String toString() {
        return "ParamRespDistricts{" +
                "districtList=" + districtList +
                '}';
    }
}
