/*
 * Holds one district the taxi serves, as read from JSON with Jackson, which skips unknown
 * properties: an index, a name and a bounding box given by its north-east and south-west corners,
 * each as a latitude and longitude pair. The class has getters but no setters, so code holding a
 * district cannot change it through them.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A district the taxi serves.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamDistrictInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 0 means no district.
     */
    private int idx;
    private String name;
    /**
     * Latitude of the north-east corner of the district's bounds.
     */
    private double bound_latne;
    /**
     * Longitude of the north-east corner; with bound_latne it gives one corner of the box.
     */
    private double bound_lonne;
    /**
     * Latitude of the south-west corner of the district's bounds.
     */
    private double bound_latsw;
    /**
     * Longitude of the south-west corner; with bound_latsw it gives the opposite corner of the
     * box.
     */
    private double bound_lonsw;

    /**
     * Jackson uses this no-argument constructor to create the object before filling its fields.
     */
    public ParamDistrictInfo() {
    }

    public int getIdx() {
        return idx;
    }

    public String getName() {
        return name;
    }

    public double getBound_latne() {
        return bound_latne;
    }

    public double getBound_lonne() {
        return bound_lonne;
    }

    public double getBound_latsw() {
        return bound_latsw;
    }

    public double getBound_lonsw() {
        return bound_lonsw;
    }

    @Override
    public String toString() {
        return "ParamDistrictInfo{" +
                "idx=" + idx +
                ", name='" + name + '\'' +
                ", bound_latne=" + bound_latne +
                ", bound_lonne=" + bound_lonne +
                ", bound_latsw=" + bound_latsw +
                ", bound_lonsw=" + bound_lonsw +
                '}';
    }
}
