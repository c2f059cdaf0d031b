package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An address from the taxi server's own address base, known by its idx, with the user's comment.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SerializedLimeAddress extends SerializedAddress {
    private static final long serialVersionUID = 1L;

    /**
     * Id of the address in the server's address base.
     */
    private int idx;
    /**
     * The user's comment (entrance, landmark); may be null.
     */
    private String comment;

    public SerializedLimeAddress() {
    }

    public SerializedLimeAddress(int idx) {
        this.idx = idx;
    }

    public SerializedLimeAddress(int idx, String comment) {
        this.idx = idx;
        this.comment = comment;
    }

    public int getIdx() {
        return idx;
    }

    public String getComment() {
        return comment;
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
