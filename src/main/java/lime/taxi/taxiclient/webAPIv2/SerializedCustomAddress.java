/*
 * An address pinned by latitude, longitude and accuracy plus an optional name, one of the subtypes
 * that SerializedAddress tags as "custom" in JSON. Value equality over all four fields lets two
 * instances built from the same figures compare equal and hash alike.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Objects;

/**
 * An address given by coordinates and an optional name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SerializedCustomAddress extends SerializedAddress {
    private static final long serialVersionUID = 1L;

    private double latitude;
    private double longitude;
    private int accuracy;
    /**
     * May be null.
     */
    private String name;

    /**
     * The no-argument constructor lets the JSON mapper create an instance before filling its
     * fields.
     */
    public SerializedCustomAddress() {
    }

    public SerializedCustomAddress(double latitude, double longitude, int accuracy, String name) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof keeps an instance of a subclass from equaling a
        // base instance, so equals stays symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        SerializedCustomAddress that = (SerializedCustomAddress) o;
        // Double.compare rather than == treats NaN as equal to NaN and tells 0.0 from -0.0 (0.0 ==
        // -0.0 is true, but these compare unequal here), which matches the boxed hashing below;
        // Objects.equals lets two null names match.
        return Double.compare(latitude, that.latitude) == 0
                && Double.compare(longitude, that.longitude) == 0
                && accuracy == that.accuracy
                && Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal addresses always share a hash
        // code.
        return Objects.hash(latitude, longitude, accuracy, name);
    }

    @Override
    public String toString() {
        return "SerializedCustomAddress{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", accuracy=" + accuracy +
                ", name='" + name + '\'' +
                '}';
    }
}
