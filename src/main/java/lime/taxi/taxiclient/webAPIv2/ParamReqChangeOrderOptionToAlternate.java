/*
 * Request that accepts the alternative option offered for an order. It names the order by refid
 * and repeats the cost the user was shown, next to the auth record. All fields start null and are
 * set through setters.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Request body of ITaxiClientAPI.doChangeOrderOptionToAlternate: accepts the alternative option
 * offered for an order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqChangeOrderOptionToAlternate implements Serializable {
    private static final long serialVersionUID = 1L;

    private ParamReqAuthRec authrec;
    /**
     * refid of the order whose option is changed.
     */
    private String refid;
    /**
     * The alternative cost shown to the user.
     */
    private BigDecimal offerCost;

    public ParamReqChangeOrderOptionToAlternate() {
    }

    public ParamReqAuthRec getAuthrec() {
        return authrec;
    }

    public String getRefid() {
        return refid;
    }

    public BigDecimal getOfferCost() {
        return offerCost;
    }

    public void setAuthrec(ParamReqAuthRec authrec) {
        this.authrec = authrec;
    }

    public void setRefid(String refid) {
        this.refid = refid;
    }

    /**
     * BigDecimal keeps the shown amount exact; for example 350.00 is sent as 350.00, with none of
     * the binary rounding a double could add.
     */
    public void setOfferCost(BigDecimal offerCost) {
        this.offerCost = offerCost;
    }

    @Override
    public String toString() {
        return "ParamReqChangeOrderOptionToAlternate{" +
                "authrec=" + authrec +
                ", refid='" + refid + '\'' +
                ", offerCost=" + offerCost +
                '}';
    }
}
