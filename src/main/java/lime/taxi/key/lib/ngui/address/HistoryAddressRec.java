package lime.taxi.key.lib.ngui.address;

import java.util.Objects;

/**
 * One entry of the address history: the address, its description (a favourite's name, "" for a
 * plain history entry) and the favourite and history marks its row shows. Favourites are pinned:
 * their rows offer Edit instead of Remove and Show. Two records of the same address are equal.
 */
public class HistoryAddressRec {

    public enum Type {
        HISTORY,
        FAVORITE;

        public boolean isFavorite() {
            return this == FAVORITE;
        }
    }

    private final Address address;
    private final String description;
    private final boolean favorite;
    private final boolean history;

    /**
     * A plain history entry.
     */
    public HistoryAddressRec(Address address) {
        this(address, "", false);
    }

    public HistoryAddressRec(Address address, String description, boolean favorite) {
        this(address, description, favorite, true);
    }

    public HistoryAddressRec(Address address, String description, boolean favorite, boolean history) {
        this.address = address;
        this.description = description;
        this.favorite = favorite;
        this.history = history;
    }

    public Address getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The text the entry was saved under: its description.
     */
    public String getAddressText() {
        return description;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isHistory() {
        return history;
    }

    public boolean isPinned() {
        return favorite;
    }

    public Type getType() {
        return favorite ? Type.FAVORITE : Type.HISTORY;
    }

    /**
     * The address as shown, named by the description and carrying the record's marks.
     */
    public DisplayAddress getDisplayAddress() {
        return new DisplayAddress(address.getDisplayAddress(), favorite, history, description);
    }

    public IAddressListItem getListItem() {
        return getDisplayAddress();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HistoryAddressRec)) return false;
        return Objects.equals(address, ((HistoryAddressRec) o).address);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(address);
    }

    @Override
    public String toString() {
        return "HistoryAddressRec{address=" + address + ", description='" + description
                + "', favorite=" + favorite + ", history=" + history + '}';
    }
}
