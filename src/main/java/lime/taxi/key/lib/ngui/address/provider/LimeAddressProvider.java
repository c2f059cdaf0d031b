package lime.taxi.key.lib.ngui.address.provider;

import java.util.ArrayList;
import java.util.List;

import app.geocoder.OrderManager;
import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.key.lib.ngui.address.LimeAddress;
import lime.taxi.key.lib.ngui.address.adapter.IParentToSuggestAdapter;
import lime.taxi.key.lib.ngui.address.adapter.ISuggestAddressAdapter;
import lime.taxi.key.lib.ngui.address.adapter.SuggestYandexAddressAdapter;
import lime.taxi.taxiclient.webAPIv2.ParamAddressInfo;
import lime.taxi.taxiclient.webAPIv2.ParamReqAddressInfoList;
import lime.taxi.taxiclient.webAPIv2.ParamRespAddress;
import lime.taxi.taxiclient.webAPIv2.SerializedAddress;
import lime.taxi.taxiclient.webAPIv2.SerializedLimeAddress;

/**
 * The taxi server's own address base. Typed text is looked up with the Yandex geocoder (the
 * server's suggest request carries no query text), so its list is the Yandex one in its Lime
 * mode: a found building opens its detail and comment rows.
 */
public class LimeAddressProvider extends AddressProvider {

    @Override
    public ISuggestAddressAdapter getSuggestAdapter(IParentToSuggestAdapter parent) {
        return new SuggestYandexAddressAdapter(parent);
    }

    /**
     * The district's address base, as last read from the server (null until first needed).
     */
    private List<ParamAddressInfo> addressBase;

    /**
     * A server address, stored by its idx only, is looked up in the district's address base (read
     * from the server when the idx is not in the copy kept: worker thread) to get its name and
     * point back; an idx the base does not hold is kept as the bare idx.
     */
    @Override
    public Address createAddress(SerializedAddress serialized) {
        if (serialized instanceof SerializedLimeAddress) {
            int idx = ((SerializedLimeAddress) serialized).getIdx();
            ParamAddressInfo info = findInBase(idx);
            if (info == null) {
                OrderManager manager = OrderManager.getInstance();
                ParamRespAddress resp = manager.getAddressesInfo(new ParamReqAddressInfoList(manager.getSettings().getAuthRec()));
                if (resp != null && resp.getAdrlist() != null) {
                    addressBase = new ArrayList<>(resp.getAdrlist());
                    info = findInBase(idx);
                }
            }
            if (info != null) {
                return new LimeAddress(new LimeAddress.Info(info));
            }
        }
        return super.createAddress(serialized);
    }

    private ParamAddressInfo findInBase(int idx) {
        if (addressBase != null) {
            for (ParamAddressInfo info : addressBase) {
                if (info.getSerAddress() instanceof SerializedLimeAddress
                        && ((SerializedLimeAddress) info.getSerAddress()).getIdx() == idx) {
                    return info;
                }
            }
        }
        return null;
    }
}
