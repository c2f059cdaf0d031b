package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * An address of a placed order (ParamRespOrderInfo.addressList).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamAddressInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The address as shown to the user.
     */
    private String address;
    /**
     * May be null.
     */
    private ParamPoint coord;
    private String flat;
    /**
     * The address as the client sent it; null on addresses built by the client.
     */
    private SerializedAddress serAddress;

    public ParamAddressInfo() {
    }

    public ParamAddressInfo(String address, ParamPoint coord, String flat) {
        this.address = address;
        this.coord = coord;
        this.flat = flat;
    }

    public String getAddress() {
        return address;
    }

    public ParamPoint getCoord() {
        return coord;
    }

    public String getFlat() {
        return flat;
    }

    public SerializedAddress getSerAddress() {
        return serAddress;
    }

    @Override
    public String toString() {
        return "ParamAddressInfo{" +
                "address='" + address + '\'' +
                ", coord=" + coord +
                ", flat='" + flat + '\'' +
                ", serAddress=" + serAddress +
                '}';
    }
}
