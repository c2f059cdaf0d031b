package lime.taxi.key.lib.ngui.address.provider;

import java.util.List;

import app.geocoder.PlaceLookup;
import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.key.lib.ngui.address.GoogleAddress;
import lime.taxi.key.lib.ngui.address.adapter.IParentToSuggestAdapter;
import lime.taxi.key.lib.ngui.address.adapter.ISuggestAddressAdapter;
import lime.taxi.key.lib.ngui.address.adapter.SuggestGoogleAddressAdapter;
import lime.taxi.taxiclient.webAPIv2.ParamPoint;

/**
 * Addresses from the Google geocoding and places services (their URLs are in the settings).
 */
public class GoogleAddressProvider extends AddressProvider {

    @Override
    public ISuggestAddressAdapter getSuggestAdapter(IParentToSuggestAdapter parent) {
        return new SuggestGoogleAddressAdapter(parent);
    }

    /**
     * The first address the Google geocoder gives for the point (its nearest), or NULL_ADDRESS.
     */
    @Override
    public Address findAddressAt(ParamPoint point, double rangeKm) {
        List<GoogleAddress> list = PlaceLookup.Companion.getOrCreate().reverseGeocode(point.getLat(), point.getLon());
        return list.isEmpty() ? Address.NULL_ADDRESS : list.get(0);
    }
}
