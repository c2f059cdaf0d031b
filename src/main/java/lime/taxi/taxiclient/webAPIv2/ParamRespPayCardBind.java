package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Reply of ITaxiClientAPI.payBindCard. Unlike the other replies, success is a public field, read
 * directly.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRespPayCardBind implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 0 when the order is paid.
     */
    public int success;
    /**
     * Set when the payment failed, whatever success says.
     */
    private String errorMessage;

    public ParamRespPayCardBind() {
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "ParamRespPayCardBind{" +
                "success=" + success +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
