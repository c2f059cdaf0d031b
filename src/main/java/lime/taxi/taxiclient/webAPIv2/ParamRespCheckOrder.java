package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of ITaxiClientAPI.getCheckOrder: the cost estimates and the problems of the composed order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRespCheckOrder implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<ParamEstimCostInfoCheckOrder> estimCostList = new ArrayList<>();
    /**
     * Empty when the order can be placed.
     */
    private List<ParamResponseErrorInfo> responseErrorInfoList = new ArrayList<>();
    /**
     * The route of the order, drawn on the map.
     */
    private List<ParamPoint> coords = new ArrayList<>();
    /**
     * Free cars near the pickup point; may be null.
     */
    private List<ParamAutoInfo> nearestAutos;
    /**
     * True for a pre-order (pickup time in the future).
     */
    private boolean ispredvar;
    /**
     * Contract the user may pay by; null when none is offered.
     */
    private Integer predlagdogovorid;
    private String predlagdogovorname;
    /**
     * True when the contract is blocked; predlagdogovorcomment then says why.
     */
    private boolean predlagdogovorblock;
    private String predlagdogovorcomment;

    public ParamRespCheckOrder() {
    }

    public List<ParamEstimCostInfoCheckOrder> getEstimCostList() {
        return estimCostList;
    }

    public List<ParamResponseErrorInfo> getResponseErrorInfoList() {
        return responseErrorInfoList;
    }

    public List<ParamPoint> getCoords() {
        return coords;
    }

    public List<ParamAutoInfo> getNearestAutos() {
        return nearestAutos;
    }

    public boolean getIspredvar() {
        return ispredvar;
    }

    public Integer getPredlagdogovorid() {
        return predlagdogovorid;
    }

    public String getPredlagdogovorname() {
        return predlagdogovorname;
    }

    public boolean getPredlagdogovorblock() {
        return predlagdogovorblock;
    }

    public String getPredlagdogovorcomment() {
        return predlagdogovorcomment;
    }

    public void setResponseErrorInfoList(List<ParamResponseErrorInfo> responseErrorInfoList) {
        this.responseErrorInfoList = responseErrorInfoList;
    }

    public void setCoords(List<ParamPoint> coords) {
        this.coords = coords;
    }

    @Override
    public String toString() {
        return "ParamRespCheckOrder{" +
                "estimCostList=" + estimCostList +
                ", responseErrorInfoList=" + responseErrorInfoList +
                ", coords=" + coords +
                ", nearestAutos=" + nearestAutos +
                ", ispredvar=" + ispredvar +
                ", predlagdogovorid=" + predlagdogovorid +
                ", predlagdogovorname='" + predlagdogovorname + '\'' +
                ", predlagdogovorblock=" + predlagdogovorblock +
                ", predlagdogovorcomment='" + predlagdogovorcomment + '\'' +
                '}';
    }
}
