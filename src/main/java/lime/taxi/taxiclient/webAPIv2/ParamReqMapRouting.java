/*
 * Sends the auth record with an ordered list of points for the server to route through. Both are
 * fixed at construction; the list is stored as given, not copied, so the caller's later changes to
 * it show up in this request.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Request body of ITaxiClientAPI.mapRouting: a route through the given points.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqMapRouting implements Serializable {
    private static final long serialVersionUID = 1L;

    private ParamReqAuthRec authrec;
    private List<ParamPoint> points;

    public ParamReqMapRouting() {
    }

    public ParamReqMapRouting(ParamReqAuthRec authrec, List<ParamPoint> points) {
        this.authrec = authrec;
        this.points = points;
    }

    public ParamReqAuthRec getAuthrec() {
        return authrec;
    }

    public List<ParamPoint> getPoints() {
        return points;
    }

    @Override
    public String toString() {
        return "ParamReqMapRouting{" +
                "authrec=" + authrec +
                ", points=" + points +
                '}';
    }
}
