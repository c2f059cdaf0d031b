package app.district;

import java.util.ArrayList;
import java.util.List;

import app.geocoder.PlaceLookup;
import lime.taxi.key.lib.ngui.address.IAddressListItem;

/**
 * The Google place suggestions for the typed text (empty when none or on failure).
 */
public class AddressSearchTask implements Runnable {

    private final String text;
    private List<IAddressListItem> results;

    public AddressSearchTask(String text) {
        this.text = text;
    }

    @Override
    public void run() {
        results = new ArrayList<IAddressListItem>(PlaceLookup.Companion.getOrCreate().autocomplete(text));
    }

    public List<IAddressListItem> getResults() {
        return results;
    }
}
