/*
 * Request to pay for an order either with a bound card or in cash. It carries the auth record, the
 * order's refid, the card binding and the chosen tip. For a cash payment the binding is never set,
 * so it stays null.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Request body of ITaxiClientAPI.payBindCard and payByCash.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqCardBindPay implements Serializable {
    private static final long serialVersionUID = 1L;

    private ParamReqAuthRec authrec;
    /**
     * Binding id of the card; not set for payByCash.
     */
    private String binding;
    /**
     * refid of the order being paid.
     */
    private String refid;
    /**
     * Index of the chosen tip variant.
     */
    private int tip;

    public ParamReqCardBindPay() {
    }

    public ParamReqAuthRec getAuthrec() {
        return authrec;
    }

    public String getBinding() {
        return binding;
    }

    public String getRefid() {
        return refid;
    }

    public int getTip() {
        return tip;
    }

    public void setAuthrec(ParamReqAuthRec authrec) {
        this.authrec = authrec;
    }

    public void setBinding(String binding) {
        this.binding = binding;
    }

    public void setRefid(String refid) {
        this.refid = refid;
    }

    public void setTip(int tip) {
        this.tip = tip;
    }

    @Override
    public String toString() {
        return "ParamReqCardBindPay{" +
                "authrec=" + authrec +
                ", binding='" + binding + '\'' +
                ", refid='" + refid + '\'' +
                ", tip=" + tip +
                '}';
    }
}
