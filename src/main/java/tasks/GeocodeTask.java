package tasks;

import org.maplibre.android.geometry.LatLng;

import app.geocoder.OrderManager;
import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.taxiclient.webAPIv2.ParamPoint;

/**
 * The address of the address source at the map centre, at most rangeKm from it (NULL_ADDRESS when
 * there is none).
 */
public class GeocodeTask implements Runnable {

    private final ParamPoint searchPoint;
    private final double rangeKm;
    private Address address = Address.NULL_ADDRESS;

    public GeocodeTask(LatLng position, double rangeKm) {
        this.searchPoint = new ParamPoint(position.getLatitude(), position.getLongitude());
        this.rangeKm = rangeKm;
    }

    @Override
    public void run() {
        Address found = OrderManager.getInstance().getSettings().getAddressProvider()
                .findAddressAt(searchPoint, rangeKm);
        address = found != null ? found : Address.NULL_ADDRESS;
    }

    public Address getAddress() {
        return address;
    }

    /**
     * The point searched at.
     */
    public ParamPoint getSearchPoint() {
        return searchPoint;
    }
}
