package lime.taxi.key.lib.ngui.address.provider;

import java.util.List;

import app.geocoder.YandexGeocoder;
import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.key.lib.ngui.address.YandexAddress;
import lime.taxi.key.lib.ngui.address.adapter.IParentToSuggestAdapter;
import lime.taxi.key.lib.ngui.address.adapter.ISuggestAddressAdapter;
import lime.taxi.key.lib.ngui.address.adapter.SuggestYandexAddressAdapter;
import lime.taxi.taxiclient.webAPIv2.ParamPoint;

/**
 * Addresses from the Yandex geocoder (its URLs are in the settings).
 */
public class YandexAddressProvider extends AddressProvider {

    @Override
    public ISuggestAddressAdapter getSuggestAdapter(IParentToSuggestAdapter parent) {
        return new SuggestYandexAddressAdapter(parent);
    }

    /**
     * The first address the Yandex geocoder gives for the point (its nearest), or NULL_ADDRESS.
     */
    @Override
    public Address findAddressAt(ParamPoint point, double rangeKm) {
        List<YandexAddress> list = YandexGeocoder.Companion.getInstance().reverseGeocode(point.getLat(), point.getLon());
        return list.isEmpty() ? Address.NULL_ADDRESS : list.get(0);
    }
}
