/*
 * Names one order by its refid together with the auth record, for the calls that act on that
 * single order. It is built empty and filled through setAuthrec and setRefid; without a setRefid
 * call, refid stays null and toString prints refid='null'.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Request body of the calls that act on one order by its refid (getCurrentOrderInfo, doConfirm,
 * doReject, getOrderChat, ...).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqOrderAction implements Serializable {
    private static final long serialVersionUID = 1L;

    private ParamReqAuthRec authrec;
    private String refid;

    public ParamReqOrderAction() {
    }

    public ParamReqAuthRec getAuthrec() {
        return authrec;
    }

    public String getRefid() {
        return refid;
    }

    public void setAuthrec(ParamReqAuthRec authrec) {
        this.authrec = authrec;
    }

    public void setRefid(String refid) {
        this.refid = refid;
    }

    @Override
    public String toString() {
        return "ParamReqOrderAction{" +
                "authrec=" + authrec +
                ", refid='" + refid + '\'' +
                '}';
    }
}
