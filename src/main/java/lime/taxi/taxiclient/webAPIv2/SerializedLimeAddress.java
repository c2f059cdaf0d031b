package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An address from the taxi server's own address base, known by its idx.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SerializedLimeAddress extends SerializedAddress {
    private static final long serialVersionUID = 1L;

    /**
     * Id of the address in the server's address base.
     */
    private int idx;

    public SerializedLimeAddress() {
    }

    public SerializedLimeAddress(int idx) {
        this.idx = idx;
    }

    public int getIdx() {
        return idx;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SerializedLimeAddress that = (SerializedLimeAddress) o;
        return idx == that.idx;
    }

    @Override
    public int hashCode() {
        return idx;
    }

    @Override
    public String toString() {
        return "SerializedLimeAddress{" +
                "idx=" + idx +
                '}';
    }
}
