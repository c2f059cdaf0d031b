package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Request body of ITaxiClientAPI.changeOrder: changes to an order that is already placed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqOrderChange implements Serializable {
    private static final long serialVersionUID = 1L;

    private ParamReqAuthRec authrec;
    private String refid;
    /**
     * Changed parameters by name: "paramCardBindingId" (binding id of the new card) and "paramTip"
     * (one of ParamPayByCardInfo.tipVariants).
     */
    private Map<String, String> mapParams = new HashMap<>();

    public ParamReqOrderChange() {
    }

    public ParamReqOrderChange(ParamReqAuthRec authrec) {
        this.authrec = authrec;
    }

    public ParamReqAuthRec getAuthrec() {
        return authrec;
    }

    public String getRefid() {
        return refid;
    }

    public Map<String, String> getMapParams() {
        return mapParams;
    }

    public void setRefid(String refid) {
        this.refid = refid;
    }

    @Override
    public String toString() {
        return "ParamReqOrderChange{" +
                "authrec=" + authrec +
                ", refid='" + refid + '\'' +
                ", mapParams=" + mapParams +
                '}';
    }
}
