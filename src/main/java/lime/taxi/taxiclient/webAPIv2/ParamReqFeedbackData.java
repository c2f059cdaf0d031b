/*
 * Holds what the feedback-data call sends: the auth record and the refid of the order asked about.
 * Both fields are set together by the two-argument constructor and afterwards are only read, since
 * the class has getters and no setters; toString prints both.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Request body of ITaxiClientAPI.getFeedbackData.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqFeedbackData implements Serializable {
    private static final long serialVersionUID = 1L;

    private ParamReqAuthRec authrec;
    private String refid;

    public ParamReqFeedbackData() {
    }

    public ParamReqFeedbackData(ParamReqAuthRec authrec, String refid) {
        this.authrec = authrec;
        this.refid = refid;
    }

    public ParamReqAuthRec getAuthrec() {
        return authrec;
    }

    public String getRefid() {
        return refid;
    }

    @Override
    public String toString() {
        return "ParamReqFeedbackData{" +
                "authrec=" + authrec +
                ", refid='" + refid + '\'' +
                '}';
    }
}
