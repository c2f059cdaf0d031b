/*
 * Asks for the movement track of one order, named by refId, optionally from a start time on. It is
 * built empty and filled through its three setters.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Request body of ITaxiClientAPI.getTrackData.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqTrackData implements Serializable {
    private static final long serialVersionUID = 1L;

    private ParamReqAuthRec authrec;
    private String refId;
    /**
     * Only points after this time are wanted; null for the whole track.
     */
    private Long starttimestamp;

    public ParamReqTrackData() {
    }

    public ParamReqAuthRec getAuthrec() {
        return authrec;
    }

    public String getRefId() {
        return refId;
    }

    public Long getStarttimestamp() {
        return starttimestamp;
    }

    public void setAuthrec(ParamReqAuthRec authrec) {
        this.authrec = authrec;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    /**
     * A boxed Long, so null can stand for the whole track; a primitive long passed in autoboxes to
     * a value and so always asks for points after that time.
     */
    public void setStarttimestamp(Long starttimestamp) {
        this.starttimestamp = starttimestamp;
    }

    @Override
    public String toString() {
        return "ParamReqTrackData{" +
                "authrec=" + authrec +
                ", refId='" + refId + '\'' +
                ", starttimestamp=" + starttimestamp +
                '}';
    }
}
