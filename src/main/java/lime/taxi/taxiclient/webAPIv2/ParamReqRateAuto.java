/*
 * Rates the car of one order: the auth record, the order refid, the stars given and the chosen
 * topic ids. It is built empty and filled through its four setters; rating is a primitive and
 * stays 0 if setRating is never called, while topics stays null.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Request body of ITaxiClientAPI.rateAuto.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqRateAuto implements Serializable {
    private static final long serialVersionUID = 1L;

    private ParamReqAuthRec authrec;
    private String refid;
    /**
     * Stars given, as on the rating bar.
     */
    private int rating;
    /**
     * ParamRateTopic.idx of the chosen topics.
     */
    private List<Integer> topics;

    public ParamReqRateAuto() {
    }

    public ParamReqAuthRec getAuthrec() {
        return authrec;
    }

    public String getRefid() {
        return refid;
    }

    public int getRating() {
        return rating;
    }

    public List<Integer> getTopics() {
        return topics;
    }

    public void setAuthrec(ParamReqAuthRec authrec) {
        this.authrec = authrec;
    }

    public void setRefid(String refid) {
        this.refid = refid;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    /**
     * Stores the list given, not a copy, so the caller's later changes to that list show up in
     * this request.
     */
    public void setTopics(List<Integer> topics) {
        this.topics = topics;
    }

    @Override
    public String toString() {
        return "ParamReqRateAuto{" +
                "authrec=" + authrec +
                ", refid='" + refid + '\'' +
                ", rating=" + rating +
                ", topics=" + topics +
                '}';
    }
}
