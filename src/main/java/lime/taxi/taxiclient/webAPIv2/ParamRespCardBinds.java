/*
 * Holds the reply that lists the user's bound cards. It is read from JSON with unknown keys
 * skipped, and the whole object can be serialized.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of ITaxiClientAPI.getCardBinds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRespCardBinds implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Unlike most list fields of these replies, this one has no initializer, so a reply without
     * this key leaves it null rather than empty.
     */
    private List<ParamCardBindInfo> cardBindList;

    public ParamRespCardBinds() {
    }

    public List<ParamCardBindInfo> getCardBindList() {
        return cardBindList;
    }

    /**
     * The one setter here, so code can replace the list after the reply has been read.
     */
    public void setCardBindList(List<ParamCardBindInfo> cardBindList) {
        this.cardBindList = cardBindList;
    }

    @Override
    public String toString() {
        return "ParamRespCardBinds{" +
                "cardBindList=" + cardBindList +
                '}';
    }
}
