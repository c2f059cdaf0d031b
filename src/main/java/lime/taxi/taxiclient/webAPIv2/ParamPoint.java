/*
 * A latitude and longitude pair that compares by value, so two points with the same coordinates
 * are equal and can be used as keys in hash-based collections. Its fields are set by the
 * two-argument constructor or during deserialization, and there are no setters.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Objects;

/**
 * A point on the map.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamPoint implements Serializable {
    private static final long serialVersionUID = 1L;

    private double lat;
    private double lon;

    public ParamPoint() {
    }

    public ParamPoint(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ParamPoint that = (ParamPoint) o;
        // Double.compare makes NaN equal to NaN and tells 0.0 from -0.0, the same way the boxed
        // Double values in Objects.hash do, so equal points always have equal hash codes.
        return Double.compare(lat, that.lat) == 0
                && Double.compare(lon, that.lon) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(lat, lon);
    }

    @Override
    public String toString() {
        return "ParamPoint{" +
                "lat=" + lat +
                ", lon=" + lon +
                '}';
    }
}
