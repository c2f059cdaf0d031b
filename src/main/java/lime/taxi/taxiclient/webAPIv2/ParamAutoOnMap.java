/*
 * A car position for the map, serializable, that Jackson fills from the order reply while skipping
 * unknown keys. With no setters, its fields keep the values that were read.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A car shown on the map near an order (ParamRespOrderInfo.autoOnMap).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamAutoOnMap implements Serializable {
    /**
     * An explicit version id for Java serialization; change it only when stored copies must no
     * longer be read.
     */
    private static final long serialVersionUID = 1L;

    private int idx;
    private ParamPoint coord;
    /**
     * Heading in degrees, -180..180.
     */
    private float azimuth;

    public ParamAutoOnMap() {
    }

    public int getIdx() {
        return idx;
    }

    public ParamPoint getCoord() {
        return coord;
    }

    public float getAzimuth() {
        return azimuth;
    }

    @Override
    public String toString() {
        return "ParamAutoOnMap{" +
                "idx=" + idx +
                ", coord=" + coord +
                ", azimuth=" + azimuth +
                '}';
    }
}
