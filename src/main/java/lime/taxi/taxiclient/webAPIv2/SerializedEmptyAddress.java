/*
 * Stands for a route point with no address data. Any two instances of exactly this class are equal
 * and hash alike, so a set or map key keeps at most one of them.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A route point that has no address; all instances are equal.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SerializedEmptyAddress extends SerializedAddress {
    private static final long serialVersionUID = 1L;

    public SerializedEmptyAddress() {
    }

    @Override
    public boolean equals(Object o) {
        // Comparing getClass rather than using instanceof keeps instances of a subclass unequal to
        // this class.
        return o != null && getClass() == o.getClass();
    }

    @Override
    public int hashCode() {
        // Every instance returns the same value, which keeps hashCode consistent with equals.
        return SerializedEmptyAddress.class.hashCode();
    }

    @Override
    public String toString() {
        return "SerializedEmptyAddress{}";
    }
}
