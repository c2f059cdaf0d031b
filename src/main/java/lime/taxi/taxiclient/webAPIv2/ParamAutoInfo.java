package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A car: the one assigned to an order, or one of the free cars near the pickup point.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamAutoInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int idx;
    /**
     * May be null.
     */
    private ParamPoint coord;
    /**
     * Heading in degrees, -180..180.
     */
    private float azimuth;
    /**
     * Minutes until the car arrives.
     */
    private int waiting;
    private String auto_color;
    private String auto_model;
    private String auto_number;
    /**
     * 0 when unknown.
     */
    private int year;
    /**
     * Driver's name.
     */
    private String voditelname;
    /**
     * Driver's phone.
     */
    private String voditel_phone;
    /**
     * Company that runs the car; may be null.
     */
    private String transferCompanyDescrUser;
    /**
     * Average stars; 0 when not rated.
     */
    private float rating;
    private int ratingcnt;
    /**
     * Distance to the pickup point.
     */
    private double distance;

    public ParamAutoInfo() {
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

    public int getWaiting() {
        return waiting;
    }

    public String getAuto_color() {
        return auto_color;
    }

    public String getAuto_model() {
        return auto_model;
    }

    public String getAuto_number() {
        return auto_number;
    }

    public int getYear() {
        return year;
    }

    public String getVoditelname() {
        return voditelname;
    }

    public String getVoditel_phone() {
        return voditel_phone;
    }

    public String getTransferCompanyDescrUser() {
        return transferCompanyDescrUser;
    }

    public float getRating() {
        return rating;
    }

    public int getRatingcnt() {
        return ratingcnt;
    }

    public double getDistance() {
        return distance;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public void setCoord(ParamPoint coord) {
        this.coord = coord;
    }

    public void setAzimuth(float azimuth) {
        this.azimuth = azimuth;
    }

    /**
     * Rotation of the car's marker, in degrees: the car's azimuth.
     */
    @JsonIgnore
    public float getRotate() {
        return azimuth;
    }

    @Override
    public String toString() {
        return "ParamAutoInfo{" +
                "idx=" + idx +
                ", coord=" + coord +
                ", azimuth=" + azimuth +
                ", waiting=" + waiting +
                ", auto_color='" + auto_color + '\'' +
                ", auto_model='" + auto_model + '\'' +
                ", auto_number='" + auto_number + '\'' +
                ", year=" + year +
                ", voditelname='" + voditelname + '\'' +
                ", voditel_phone='" + voditel_phone + '\'' +
                ", transferCompanyDescrUser='" + transferCompanyDescrUser + '\'' +
                ", rating=" + rating +
                ", ratingcnt=" + ratingcnt +
                ", distance=" + distance +
                '}';
    }
}
