/*
 * Gives Java code named constants for fourteen string resource ids, each taken from res.R.string,
 * in a holder class that is never instantiated.
 */
package res;

/** String resources read by the code (all R classes hold the same ids). */
public final class Strings {
    /**
     * The private constructor keeps the class from being instantiated; only its static ids are
     * read.
     */
    private Strings() {
    }

    public static final int add_new_card = R.string.add_new_card;
    public static final int addressNotFoundHint = R.string.addressNotFoundHint;
    public static final int addressNotSupportedHint = R.string.addressNotSupportedHint;
    public static final int addressUnavailable = R.string.addressUnavailable;
    public static final int card_expired = R.string.card_expired;
    public static final int card_expired_toast = R.string.card_expired_toast;
    public static final int card_not_found = R.string.card_not_found;
    public static final int contract_payment_subtitle = R.string.contract_payment_subtitle;
    public static final int coupon_available_hint = R.string.coupon_available_hint;
    public static final int coupon_nominal_format = R.string.coupon_nominal_format;
    public static final int default_payment_title = R.string.default_payment_title;
    public static final int default_rate_topic = R.string.default_rate_topic;
    public static final int feature_cost_format = R.string.feature_cost_format;
    /**
     * The field name differs from the resource name: mapStyle reads R.string.map_style_url, so
     * searching resources or XML for mapStyle will not find it.
     */
    public static final int mapStyle = R.string.map_style_url;
}
