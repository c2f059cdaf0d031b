package lime.taxi.key.lib.ngui.address;

import lime.taxi.key.lib.ngui.address.storeserialized.StoreSerializedAddress;
import lime.taxi.taxiclient.webAPIv2.ParamPoint;
import lime.taxi.taxiclient.webAPIv2.SerializedAddress;

/**
 * A route point as the client holds it. Each kind says how it is shown, where it is, whether an
 * order can take it, and how it goes to the server (toSerialized) and to local storage
 * (toStoreSerialized).
 */
public interface Address extends IAddressDetails {

    /**
     * The one "no address" value. EMPTY and NONE are the same instance, so identity checks with
     * any of the three names agree.
     */
    Address NULL_ADDRESS = new NullAddress();
    Address EMPTY = NULL_ADDRESS;
    Address NONE = NULL_ADDRESS;

    DisplayAddress toDisplayAddress();

    @Override
    ParamPoint getPoint();

    /**
     * Whether an order can take the address as it is (a map point, for example, needs a comment).
     */
    boolean isValid();

    StoreSerializedAddress toStoreSerialized();

    SerializedAddress toSerialized();

    Address clone();

    /**
     * What lists and fields show; placeholders override it instead of toDisplayAddress.
     */
    default DisplayAddress getDisplayAddress() {
        return toDisplayAddress();
    }

    /**
     * The street and house of the address (getStreet(), getHouse()).
     */
    default DisplayAddress getComponents() {
        return getDisplayAddress();
    }

    default String getFullAddress() {
        return getDisplayAddress().getText();
    }

    /**
     * The whole address as the street line, the way an order's address text is sent.
     */
    @Override
    default DisplayAddress getAddressData() {
        DisplayAddress shown = getDisplayAddress();
        return new DisplayAddress(shown.getIcon(), shown.getName(), getFullAddress(),
                shown.getSubtitle(), shown.getDetails());
    }

    default boolean isNull() {
        return false;
    }

    /**
     * A preferred address wins over a nearer one when the closest history address is looked up.
     */
    default boolean isPreferred() {
        return false;
    }
}
