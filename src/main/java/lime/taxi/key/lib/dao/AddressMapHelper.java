package lime.taxi.key.lib.dao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.taxiclient.webAPIv2.SerializedAddress;

/**
 * The route points of the order being composed, in order: the pickup first, the destination
 * second, stops after them. Each point has an ident ("ident_1", "ident_2", ...; the screens name
 * a point by it, and getNthIdent gives the ident of the n-th point, counted from 1) and holds
 * NULL_ADDRESS until an address is chosen. There are always at least two points.
 */
public class AddressMapHelper {

    /**
     * One route point: its ident, its address and whether the last order check found it missing.
     */
    public static class AddressForMainForm {
        private final String ident;
        private Address address;
        private boolean checkFailed;

        public AddressForMainForm(String ident, Address address) {
            this.ident = ident;
            this.address = address;
        }

        public String getIdent() {
            return ident;
        }

        public Address getAddress() {
            return address;
        }

        public void setAddress(Address address) {
            this.address = address;
        }

        public boolean isCheckFailed() {
            return checkFailed;
        }

        public void setCheckFailed(boolean checkFailed) {
            this.checkFailed = checkFailed;
        }

        @Override
        public String toString() {
            return "AddressForMainForm{ident='" + ident + "', address=" + address + ", checkFailed=" + checkFailed + '}';
        }
    }

    private static final String IDENT_PREFIX = "ident_";

    private final LinkedHashMap<String, AddressForMainForm> addressMap = new LinkedHashMap<>();
    private int lastIdentNumber = 0;

    public AddressMapHelper() {
        addSlot();
        addSlot();
    }

    private AddressForMainForm addSlot() {
        lastIdentNumber++;
        String ident = IDENT_PREFIX + lastIdentNumber;
        AddressForMainForm entry = new AddressForMainForm(ident, Address.NULL_ADDRESS);
        addressMap.put(ident, entry);
        return entry;
    }

    private static boolean isEmpty(Address address) {
        return address == null || address.isNull();
    }

    private AddressForMainForm nth(int n) {
        int i = 1;
        for (AddressForMainForm entry : addressMap.values()) {
            if (i == n) {
                return entry;
            }
            i++;
        }
        return null;
    }

    /**
     * The ident of the n-th point (from 1), or null when there are fewer points.
     */
    public String getNthIdent(int n) {
        AddressForMainForm entry = nth(n);
        return entry != null ? entry.getIdent() : null;
    }

    /**
     * The point of ident, or null when the route has none.
     */
    public AddressForMainForm getAddressByIdent(String ident) {
        return ident != null ? addressMap.get(ident) : null;
    }

    /**
     * Puts the address at the point of ident (a point is added when the route has none) and clears
     * its failed mark.
     */
    public void setAddressByIdent(Address address, String ident) {
        AddressForMainForm entry = addressMap.get(ident);
        if (entry == null) {
            entry = new AddressForMainForm(ident, address);
            addressMap.put(ident, entry);
        } else {
            entry.setAddress(address);
        }
        entry.setCheckFailed(false);
    }

    public Address getAddressFrom() {
        AddressForMainForm from = nth(1);
        return from != null && from.getAddress() != null ? from.getAddress() : Address.NULL_ADDRESS;
    }

    public void setAddressFrom(Address address) {
        setAddressByIdent(address, getNthIdent(1));
    }

    public void setAddressFromCheckFailed(boolean failed) {
        AddressForMainForm from = nth(1);
        if (from != null) {
            from.setCheckFailed(failed);
        }
    }

    /**
     * True when the destination has no address; it is then marked failed.
     */
    public boolean checkAddressToAndSetCheckFailed() {
        AddressForMainForm to = nth(2);
        if (to == null || isEmpty(to.getAddress())) {
            if (to != null) {
                to.setCheckFailed(true);
            }
            return true;
        }
        return false;
    }

    /**
     * Adds an empty point at the end. None is added (null) while the last of two or more points is
     * still empty.
     */
    public AddressForMainForm addAddress() {
        if (addressMap.size() >= 2) {
            AddressForMainForm last = nth(addressMap.size());
            if (last != null && isEmpty(last.getAddress())) {
                return null;
            }
        }
        return addSlot();
    }

    /**
     * Removes the point of ident.
     */
    public void deleteAddress(String ident) {
        addressMap.remove(ident);
    }

    /**
     * Drops the empty points after the destination and adds empty points back up to two.
     */
    public void shrinkAddressMap() {
        List<String> drop = new ArrayList<>();
        int i = 1;
        for (AddressForMainForm entry : addressMap.values()) {
            if (i > 2 && isEmpty(entry.getAddress())) {
                drop.add(entry.getIdent());
            }
            i++;
        }
        for (String ident : drop) {
            addressMap.remove(ident);
        }
        while (addressMap.size() < 2) {
            addSlot();
        }
    }

    /**
     * The addresses of the points in route order (NULL_ADDRESS where none is chosen).
     */
    public List<Address> getAddressList() {
        List<Address> list = new ArrayList<>();
        for (AddressForMainForm entry : addressMap.values()) {
            list.add(entry.getAddress() != null ? entry.getAddress() : Address.NULL_ADDRESS);
        }
        return list;
    }

    /**
     * The points as the order request sends them.
     */
    public List<SerializedAddress> getAddressListSerializable() {
        List<SerializedAddress> list = new ArrayList<>();
        for (Address address : getAddressList()) {
            list.add(address.toSerialized());
        }
        return list;
    }

    public Map<String, AddressForMainForm> getAddressMap() {
        return addressMap;
    }

    @Override
    public String toString() {
        return "AddressMapHelper{addressMap=" + addressMap.values() + '}';
    }
}
