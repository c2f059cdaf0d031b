package lime.taxi.key.lib.ngui.address.storeserialized;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lime.taxi.taxiclient.webAPIv2.SerializedAddress;

/**
 * Keeps the address in its wire form (any SerializedAddress: custom, map, lime or empty); the
 * address provider turns it back into an address with createAddress(getAddress()).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreSerializedCustomAddress extends StoreSerializedAddress {
    private static final long serialVersionUID = 1L;

    private SerializedAddress address;

    public StoreSerializedCustomAddress() {
    }

    public StoreSerializedCustomAddress(SerializedAddress address) {
        this.address = address;
    }

    public SerializedAddress getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return "StoreSerializedCustomAddress{address=" + address + '}';
    }
}
