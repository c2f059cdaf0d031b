/*
 * Maps colour resource ids to fields for code, each under its resource's own name.
 */
package res;

/** Colour resources read by the code (all R classes hold the same ids). */
public final class ColorRes {
    /**
     * The private constructor keeps the class a holder of constants only.
     */
    private ColorRes() {
    }

    /**
     * accent, accentColor and colorAccent read three separate resources, not one colour under
     * three names, so pick the one whose resource the caller means.
     */
    public static final int accent = R.color.accent;
    public static final int accentColor = R.color.accentColor;
    public static final int cardBackground = R.color.cardBackground;
    public static final int colorAccent = R.color.colorAccent;
    public static final int colorCancel = R.color.colorCancel;
    /**
     * colorLink here and link below are likewise two distinct resources.
     */
    public static final int colorLink = R.color.colorLink;
    public static final int colorSecondary = R.color.colorSecondary;
    public static final int coupon_expiring = R.color.coupon_expiring;
    public static final int defaultColor = R.color.defaultColor;
    /**
     * defaultText here and Colors.default_text are different resources, as are defaultColor and
     * ColorIds.ACCENT_COLOR against accent.
     */
    public static final int defaultText = R.color.defaultText;
    public static final int destructive_button = R.color.destructive_button;
    public static final int iconTint = R.color.iconTint;
    public static final int importantCardBackground = R.color.importantCardBackground;
    public static final int inputInvalid = R.color.inputInvalid;
    public static final int inputValid = R.color.inputValid;
    public static final int link = R.color.link;
    public static final int option_name_default = R.color.option_name_default;
    public static final int option_name_selected = R.color.option_name_selected;
    public static final int outgoingBubble = R.color.outgoingBubble;
    public static final int payment_checked = R.color.payment_checked;
    public static final int payment_icon_tint = R.color.payment_icon_tint;
    public static final int payment_unchecked = R.color.payment_unchecked;
    public static final int ratingColor = R.color.ratingColor;
    public static final int start_mark_color = R.color.start_mark_color;
    /**
     * status_bar and statusBar point at two distinct resources, R.color.status_bar and
     * R.color.statusBar, as does ColorIds.STATUS_BAR_COLOR.
     */
    public static final int status_bar = R.color.status_bar;
    public static final int statusBar = R.color.statusBar;
    public static final int text_secondary = R.color.text_secondary;
    public static final int trackLine = R.color.trackLine;
    public static final int unknown_features_text = R.color.unknown_features_text;
}
