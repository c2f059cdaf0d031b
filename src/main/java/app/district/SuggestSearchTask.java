package app.district;

import java.util.ArrayList;
import java.util.List;

import app.geocoder.YandexGeocoder;
import lime.taxi.key.lib.ngui.address.IAddressListItem;

/**
 * The Yandex suggestions for the typed text; the result is null when the lookup failed.
 */
public class SuggestSearchTask implements Runnable {

    private final String text;
    private List<IAddressListItem> result;

    public SuggestSearchTask(String text) {
        this.text = text;
    }

    @Override
    public void run() {
        List<? extends IAddressListItem> found = YandexGeocoder.Companion.getInstance().suggest(text);
        result = found != null ? new ArrayList<>(found) : null;
    }

    public List<IAddressListItem> getResult() {
        return result;
    }
}
