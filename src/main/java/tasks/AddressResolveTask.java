package tasks;

import app.geocoder.OrderManager;
import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.key.lib.ngui.address.MapAddress;
import lime.taxi.taxiclient.webAPIv2.ParamPoint;

/**
 * A map point for a place with no address: the taxi server snaps the point to the nearest known
 * address close by (or keeps it), and it becomes a map address still to be commented.
 * NULL_ADDRESS when the server gives no point.
 */
public class AddressResolveTask implements Runnable {

    private final ParamPoint point;
    private Address address = Address.NULL_ADDRESS;

    public AddressResolveTask(ParamPoint point) {
        this.point = point;
    }

    @Override
    public void run() {
        ParamPoint resolved = OrderManager.getInstance().getNearestMapAddress(point);
        if (resolved != null) {
            address = new MapAddress(resolved.getLat(), resolved.getLon(), null, null, false);
        }
    }

    public Address getAddress() {
        return address;
    }
}
