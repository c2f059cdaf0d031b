package lime.taxi.key.lib.ngui.address;

import lime.taxi.key.lib.ngui.address.storeserialized.StoreSerializedAddress;
import lime.taxi.key.lib.ngui.address.storeserialized.StoreSerializedCustomAddress;
import lime.taxi.taxiclient.webAPIv2.ParamPoint;
import lime.taxi.taxiclient.webAPIv2.SerializedAddress;
import lime.taxi.taxiclient.webAPIv2.SerializedEmptyAddress;

/**
 * No address: an empty route slot (Address.NULL_ADDRESS) or a list placeholder that overrides
 * getDisplayAddress. It has no point, is never valid and goes to the server as an empty address.
 * clone returns the same instance, so identity checks against the sentinel still hold.
 */
public class NullAddress implements Address {

    @Override
    public DisplayAddress toDisplayAddress() {
        return new DisplayAddress(null, "", "", "", "");
    }

    @Override
    public ParamPoint getPoint() {
        return null;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public boolean isNull() {
        return true;
    }

    @Override
    public StoreSerializedAddress toStoreSerialized() {
        return new StoreSerializedCustomAddress(toSerialized());
    }

    @Override
    public SerializedAddress toSerialized() {
        return new SerializedEmptyAddress();
    }

    @Override
    public Address clone() {
        return this;
    }

    @Override
    public String toString() {
        return "NullAddress";
    }
}
