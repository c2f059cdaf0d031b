package app.log;

import java.util.Locale;

/**
 * Tests on the texts of addresses: the names favourites and pinned addresses are saved under (a
 * row's header) and whole address lines.
 */
public abstract class AddressStringChecks {

    /**
     * The names of the two favourite slots, as frmFavoriteAddress saves them: the values of
     * strings.xml's primaryFavoriteTitle and secondaryFavoriteTitle.
     */
    private static final String PRIMARY_FAVORITE = "Дом";
    private static final String SECONDARY_FAVORITE = "Работа";

    /** Words that make a name a station's, matched in any case anywhere in it. */
    private static final String[] STATION_WORDS = {"вокзал", "аэропорт", "станция", "терминал"};

    public static boolean isPrimaryFavorite(String name) {
        return isName(name, PRIMARY_FAVORITE);
    }

    public static boolean isSecondaryFavorite(String name) {
        return isName(name, SECONDARY_FAVORITE);
    }

    /** A pinned address: one saved under a name of its own, not under a favourite slot's name. */
    public static boolean isPinnedAddress(String name) {
        return name != null && !name.trim().isEmpty() && !isPrimaryFavorite(name) && !isSecondaryFavorite(name);
    }

    /** A station's address: its name holds one of STATION_WORDS, e.g. "Железнодорожный вокзал". */
    public static boolean isStationAddress(String name) {
        if (name == null) {
            return false;
        }
        String lower = name.toLowerCase(new Locale("ru"));
        for (String word : STATION_WORDS) {
            if (lower.contains(word)) {
                return true;
            }
        }
        return false;
    }

    /** Two whole address lines name the same address: equal but for case and outer blanks. */
    public static boolean isSame(String a, String b) {
        return a != null && b != null && a.trim().equalsIgnoreCase(b.trim());
    }

    private static boolean isName(String name, String expected) {
        return name != null && name.trim().equalsIgnoreCase(expected);
    }
}
