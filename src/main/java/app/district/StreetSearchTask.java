package app.district;

import java.util.List;

import app.geocoder.YandexGeocoder;
import lime.taxi.key.lib.ngui.address.YandexAddress;

/**
 * The Yandex geocoder's addresses for a picked suggestion's text; null when the lookup failed.
 */
public class StreetSearchTask implements Runnable {

    private final String text;
    private List<YandexAddress> result;

    public StreetSearchTask(String text) {
        this.text = text;
    }

    @Override
    public void run() {
        result = YandexGeocoder.Companion.getInstance().geocode(text);
    }

    public List<YandexAddress> getResult() {
        return result;
    }
}
