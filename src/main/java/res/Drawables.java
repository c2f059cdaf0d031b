/*
 * Another holder of drawable resource ids. ic_card and ic_contract repeat the ids in DrawableRes;
 * the other fields appear only here.
 */
package res;

/** Drawable resources read by the code (all R classes hold the same ids). */
public final class Drawables {
    private Drawables() {
    }

    public static final int bg_order_selected = R.drawable.bg_order_selected;
    public static final int ic_add_card = R.drawable.ic_add_card;
    public static final int ic_card = R.drawable.ic_card;
    public static final int ic_contract = R.drawable.ic_contract;
    public static final int ic_default_payment = R.drawable.ic_default_payment;
    public static final int ic_map_busy = R.drawable.ic_map_busy;
    public static final int ic_map_pin = R.drawable.ic_map_pin;
    public static final int ic_map_taxi = R.drawable.ic_map_taxi;
    /**
     * These two follow the camelCase renaming and read ic_address_not_found and
     * ic_address_not_supported.
     */
    public static final int icAddressNotFound = R.drawable.ic_address_not_found;
    public static final int icAddressNotSupported = R.drawable.ic_address_not_supported;
    public static final int icSearching = R.drawable.ic_searching;
}
