package lime.taxi.key.lib.ngui.address;

import java.util.List;

/**
 * One row of an address list (suggestions, history, favourites, the address panel on the map).
 * ListItemWidget shows it as an optional header, a first line, a second line and an icon. Only the
 * two lines must be given; the rest have empty defaults, and the first and second lines default to
 * the title and the subtitle.
 */
public interface IAddressListItem {

    String getTitle();

    String getSubtitle();

    /**
     * Drawable id, or null for a row without an icon.
     */
    default Integer getIcon() {
        return null;
    }

    /**
     * The whole text of the row in one line.
     */
    default String getDetails() {
        return "";
    }

    default String getHint() {
        return null;
    }

    /**
     * Line above the first one, e.g. a favourite's name; null shows none.
     */
    default String getHeader() {
        return getIntroLine();
    }

    default String getIntroLine() {
        return null;
    }

    default String getFirstLine() {
        return getTitle();
    }

    default String getSecondLine() {
        return getSubtitle();
    }

    default String getOrganization() {
        return null;
    }

    default String getTypeString() {
        return null;
    }

    default String getDate() {
        return "";
    }

    default long getTimestamp() {
        return 0;
    }

    default int getColor() {
        return 0;
    }

    default List<String> getAddresses() {
        return null;
    }

    default boolean isValid() {
        return true;
    }

    default int newInstance() {
        return 0;
    }
}
