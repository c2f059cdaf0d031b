package lime.taxi.key.lib.ngui.address;

import android.text.TextUtils;

/**
 * How an address is shown: icon, name (a favourite's or pinned address's name, shown as the
 * header), title (first line), subtitle (second line) and details (the whole address in one line).
 * An address split into parts also gives its street and house; otherwise the street is the title
 * and the house is empty. A copy can carry the favourite and history marks of a history record.
 */
public class DisplayAddress implements IAddressListItemFvHist {
    private final Integer icon;
    private final String name;
    private final String title;
    private final String subtitle;
    private final String details;
    private final String street;
    private final String house;
    private final boolean favorite;
    private final boolean history;

    public DisplayAddress(Integer icon, String name, String title, String subtitle, String details) {
        this(icon, name, title, subtitle, details, null, null);
    }

    public DisplayAddress(Integer icon, String name, String title, String subtitle, String details,
                          String street, String house) {
        this(icon, name, title, subtitle, details, street, house, false, false);
    }

    /**
     * A copy of source with the given marks and name.
     */
    public DisplayAddress(DisplayAddress source, boolean favorite, boolean history, String name) {
        this(source.icon, name, source.title, source.subtitle, source.details, source.street,
                source.house, favorite, history);
    }

    private DisplayAddress(Integer icon, String name, String title, String subtitle, String details,
                           String street, String house, boolean favorite, boolean history) {
        this.icon = icon;
        this.name = name;
        this.title = title;
        this.subtitle = subtitle;
        this.details = details;
        this.street = street;
        this.house = house;
        this.favorite = favorite;
        this.history = history;
    }

    @Override
    public Integer getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public String getDetails() {
        return details;
    }

    @Override
    public String getHeader() {
        return name;
    }

    public String getStreet() {
        return street != null ? street : (title != null ? title : "");
    }

    public String getHouse() {
        return house != null ? house : "";
    }

    /**
     * The whole address in one line: the details, or the title when there are none.
     */
    public String getText() {
        return !TextUtils.isEmpty(details) ? details : (title != null ? title : "");
    }

    public boolean isFavorite() {
        return favorite;
    }

    @Override
    public boolean isFavorited() {
        return favorite;
    }

    @Override
    public boolean isHistory() {
        return history;
    }
}
