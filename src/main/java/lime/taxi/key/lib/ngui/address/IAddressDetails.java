package lime.taxi.key.lib.ngui.address;

import lime.taxi.taxiclient.webAPIv2.ParamPoint;

/**
 * What an order needs of an address: its text (getAddressData().getStreet()), its point and the
 * flat or entrance. ComposingOrderData builds ParamAddressInfo from these.
 */
public interface IAddressDetails {

    /**
     * Null when the address has no coordinates.
     */
    ParamPoint getPoint();

    DisplayAddress getAddressData();

    default ParamPoint getCoordinates() {
        return getPoint();
    }

    /**
     * Flat, entrance or landmark; null when there is none.
     */
    default String getFlat() {
        return null;
    }
}
