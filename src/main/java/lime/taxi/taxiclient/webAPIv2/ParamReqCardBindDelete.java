/*
 * Request to remove one bound card, named by its binding id, sent together with the auth record.
 * Both fields start null and are set through their setters.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Request body of ITaxiClientAPI.deleteBindCard.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqCardBindDelete implements Serializable {
    private static final long serialVersionUID = 1L;

    private ParamReqAuthRec authrec;
    /**
     * Binding id of the card to delete.
     */
    private String binding;

    /**
     * Builds an empty request; callers fill it with setAuthrec and setBinding.
     */
    public ParamReqCardBindDelete() {
    }

    public ParamReqAuthRec getAuthrec() {
        return authrec;
    }

    public String getBinding() {
        return binding;
    }

    public void setAuthrec(ParamReqAuthRec authrec) {
        this.authrec = authrec;
    }

    public void setBinding(String binding) {
        this.binding = binding;
    }

    @Override
    public String toString() {
        return "ParamReqCardBindDelete{" +
                "authrec=" + authrec +
                ", binding='" + binding + '\'' +
                '}';
    }
}
