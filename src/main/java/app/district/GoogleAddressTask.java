package app.district;

import app.geocoder.PlaceLookup;
import lime.taxi.key.lib.ngui.address.GoogleAddress;

/**
 * The full address of a picked Google place suggestion (by its place id); null when not found.
 */
public class GoogleAddressTask implements Runnable {

    private final String placeId;
    private GoogleAddress googleAddress;

    public GoogleAddressTask(String placeId) {
        this.placeId = placeId;
    }

    @Override
    public void run() {
        googleAddress = PlaceLookup.Companion.getOrCreate().lookupPlace(placeId);
    }

    public GoogleAddress getGoogleAddress() {
        return googleAddress;
    }
}
