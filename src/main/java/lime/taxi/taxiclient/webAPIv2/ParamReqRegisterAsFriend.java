/*
 * Sends a promo code with the auth record to register the user as a friend. Both fields are set
 * through setters after the no-argument constructor; toString quotes the code, so a null code
 * prints as promoCode='null'.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Request body of ITaxiClientAPI.registerAsFriend.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqRegisterAsFriend implements Serializable {
    private static final long serialVersionUID = 1L;

    private ParamReqAuthRec authrec;
    private String promoCode;

    public ParamReqRegisterAsFriend() {
    }

    public ParamReqAuthRec getAuthrec() {
        return authrec;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setAuthrec(ParamReqAuthRec authrec) {
        this.authrec = authrec;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    @Override
    public String toString() {
        return "ParamReqRegisterAsFriend{" +
                "authrec=" + authrec +
                ", promoCode='" + promoCode + '\'' +
                '}';
    }
}
