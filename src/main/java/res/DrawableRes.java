/*
 * Gives drawable resource ids to code. Many fields rename a snake_case resource into camelCase, so
 * addressIcon reads address_icon, while the rest keep the resource name as it stands.
 */
package res;

/** Drawable resources read by the code (all R classes hold the same ids). */
public final class DrawableRes {
    /**
     * The private constructor keeps the class a holder of static ids only.
     */
    private DrawableRes() {
    }

    /**
     * For each camelCase field, the resource name is the field name split at its capitals into
     * lower-case words joined by underscores. So icPrimaryFavorite reads ic_primary_favorite;
     * search the resources in that form.
     */
    public static final int addressIcon = R.drawable.address_icon;
    public static final int cancelIcon = R.drawable.cancel_icon;
    public static final int card_bg = R.drawable.card_bg;
    public static final int carPlaceholder = R.drawable.car_placeholder;
    public static final int cash_bg = R.drawable.cash_bg;
    public static final int chevronIcon = R.drawable.chevron_icon;
    public static final int dogovor_bg = R.drawable.dogovor_bg;
    public static final int driver_photo = R.drawable.driver_photo;
    public static final int endIcon = R.drawable.end_icon;
    public static final int finish_mark = R.drawable.finish_mark;
    /**
     * ic_card and ic_contract hold the same ids as the Drawables fields of those names, so either
     * class serves for them.
     */
    public static final int ic_card = R.drawable.ic_card;
    public static final int ic_card_default = R.drawable.ic_card_default;
    public static final int ic_card_type_1 = R.drawable.ic_card_type_1;
    public static final int ic_card_type_2 = R.drawable.ic_card_type_2;
    public static final int ic_card_type_3 = R.drawable.ic_card_type_3;
    public static final int ic_card_type_4 = R.drawable.ic_card_type_4;
    /**
     * ic_cash, ic_payment_cash and cash_bg are three separate drawables, as are ic_contract,
     * ic_payment_contract and dogovor_bg.
     */
    public static final int ic_cash = R.drawable.ic_cash;
    public static final int ic_check = R.drawable.ic_check;
    public static final int ic_contract = R.drawable.ic_contract;
    public static final int ic_coupon = R.drawable.ic_coupon;
    public static final int ic_no_coupon = R.drawable.ic_no_coupon;
    public static final int ic_order_wishes = R.drawable.ic_order_wishes;
    public static final int ic_order_wishes_unknown = R.drawable.ic_order_wishes_unknown;
    public static final int ic_payment_cash = R.drawable.ic_payment_cash;
    public static final int ic_payment_contract = R.drawable.ic_payment_contract;
    public static final int icAddress = R.drawable.ic_address;
    public static final int iconAdd = R.drawable.icon_add;
    public static final int iconCall = R.drawable.icon_call;
    /**
     * iconCard reads icon_card, a different drawable from ic_card and ic_card_default above.
     */
    public static final int iconCard = R.drawable.icon_card;
    public static final int iconChat = R.drawable.icon_chat;
    public static final int iconChevronDown = R.drawable.icon_chevron_down;
    public static final int iconChevronRight = R.drawable.icon_chevron_right;
    public static final int iconChevronUp = R.drawable.icon_chevron_up;
    public static final int iconComplete = R.drawable.icon_complete;
    public static final int iconOk = R.drawable.icon_ok;
    public static final int iconPay = R.drawable.icon_pay;
    public static final int icPrimaryFavorite = R.drawable.ic_primary_favorite;
    public static final int icSecondaryFavorite = R.drawable.ic_secondary_favorite;
    public static final int icSend = R.drawable.ic_send;
    public static final int option_selected_background = R.drawable.option_selected_background;
    public static final int pinnedAddressIcon = R.drawable.pinned_address_icon;
    public static final int placeholder = R.drawable.placeholder;
    public static final int shareIcon = R.drawable.share_icon;
    /**
     * start_mark and startIcon are separate drawables, as are finish_mark and endIcon.
     */
    public static final int start_mark = R.drawable.start_mark;
    public static final int startIcon = R.drawable.start_icon;
    public static final int stationAddressIcon = R.drawable.station_address_icon;
    public static final int updateIcon = R.drawable.update_icon;
}
