/*
 * Sends one coordinate with the auth record to ask for the address nearest to it. It is built by
 * the no-argument constructor and filled through the two setters, so a caller that skips setCoord
 * leaves coord null.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Request body of ITaxiClientAPI.getNearestMapAdr.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqNearestMapAdr implements Serializable {
    private static final long serialVersionUID = 1L;

    private ParamReqAuthRec authrec;
    private ParamPoint coord;

    public ParamReqNearestMapAdr() {
    }

    public ParamReqAuthRec getAuthrec() {
        return authrec;
    }

    public ParamPoint getCoord() {
        return coord;
    }

    public void setAuthrec(ParamReqAuthRec authrec) {
        this.authrec = authrec;
    }

    public void setCoord(ParamPoint coord) {
        this.coord = coord;
    }

    @Override
    public String toString() {
        return "ParamReqNearestMapAdr{" +
                "authrec=" + authrec +
                ", coord=" + coord +
                '}';
    }
}
