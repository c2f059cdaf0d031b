/*
 * Carries a point picked on the map: latitude, longitude, an optional accuracy and an optional
 * comment. All four are set once through the four-argument constructor and are only read
 * afterwards. Two instances are equal only when all four values match, unlike
 * SerializedLimeAddress, which compares idx alone.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Objects;

/**
 * An address picked on the map, with the user's comment.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SerializedMapAddress extends SerializedAddress {
    private static final long serialVersionUID = 1L;

    private double latitude;
    private double longitude;
    /**
     * May be null.
     */
    private Integer accuracy;
    /**
     * May be null or empty.
     */
    private String comment;

    public SerializedMapAddress() {
    }

    /**
     * Nothing is range-checked here: any coordinates, a null accuracy and a null or empty comment
     * are stored as given.
     */
    public SerializedMapAddress(double latitude, double longitude, Integer accuracy, String comment) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.comment = comment;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Integer getAccuracy() {
        return accuracy;
    }

    public String getComment() {
        return comment;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SerializedMapAddress that = (SerializedMapAddress) o;
        // Double.compare counts NaN as equal to NaN and 0.0 as unequal to -0.0, so latitude 0.0
        // and -0.0 give unequal addresses. This matches the boxed Double hashes used below.
        return Double.compare(latitude, that.latitude) == 0
                && Double.compare(longitude, that.longitude) == 0
                && Objects.equals(accuracy, that.accuracy)
                && Objects.equals(comment, that.comment);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal addresses always hash alike.
        return Objects.hash(latitude, longitude, accuracy, comment);
    }

    @Override
    public String toString() {
        // A null comment prints as 'null' between the quotes.
        return "SerializedMapAddress{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", accuracy=" + accuracy +
                ", comment='" + comment + '\'' +
                '}';
    }
}
