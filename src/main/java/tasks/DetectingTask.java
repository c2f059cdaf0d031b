package tasks;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import app.geocoder.OrderManager;
import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.ngui.ClientApplication;
import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.taxiclient.webAPIv2.ParamPoint;

/**
 * Finds the user's pickup from the device location: a history address close to it (exact), else
 * the address source's address at it (nearest), else only the location; or says why there is
 * none (no fix yet, no location provider on).
 */
public class DetectingTask implements Runnable {

    public enum Status {
        FOUND_ADDRESS_EXACT,
        FOUND_ADDRESS_NEAREST,
        FOUND_LOCATION,
        FAIL_NO_COORD,
        FAIL_NO_PROVIDER
    }

    private Status status = Status.FAIL_NO_COORD;
    private Address address = Address.NULL_ADDRESS;

    /**
     * Whether the GPS or the network location provider is on.
     */
    public static boolean isLocationEnabled() {
        LocationManager manager = (LocationManager) ClientApplication.getInstance()
                .getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    @Override
    public void run() {
        if (!isLocationEnabled()) {
            status = Status.FAIL_NO_PROVIDER;
            return;
        }
        OrderManager manager = OrderManager.getInstance();
        Location location = manager.getLastLocation();
        if (location == null) {
            status = Status.FAIL_NO_COORD;
            return;
        }
        Address closest = manager.getClosestHistoryAddress(location.getLatitude(), location.getLongitude(),
                Settings.CLOSEST_RANGE_SEARCH_KM);
        if (closest != null) {
            address = closest;
            status = Status.FOUND_ADDRESS_EXACT;
            return;
        }
        Address nearest = manager.getSettings().getAddressProvider().findAddressAt(
                new ParamPoint(location.getLatitude(), location.getLongitude()), Settings.CLOSEST_RANGE_SEARCH_KM);
        if (nearest != null && !nearest.isNull()) {
            address = nearest;
            status = Status.FOUND_ADDRESS_NEAREST;
        } else {
            status = Status.FOUND_LOCATION;
        }
    }

    public Status getStatus() {
        return status;
    }

    /**
     * The found address; NULL_ADDRESS unless the status is FOUND_ADDRESS_*.
     */
    public Address getAddress() {
        return address;
    }
}
