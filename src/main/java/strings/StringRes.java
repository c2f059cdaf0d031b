/*
 * Gives Java code named constants for sixteen string resource ids, each taken from res.R.string,
 * in a holder class that is never instantiated.
 */
package strings;

import res.R;

/** String resources read by the code (all R classes hold the same ids). */
public final class StringRes {
    /**
     * The private constructor keeps the class from being instantiated.
     */
    private StringRes() {
    }

    public static final int buttonText = R.string.buttonText;
    public static final int description = R.string.description;
    public static final int emptyHint = R.string.emptyHint;
    public static final int error = R.string.error;
    public static final int header = R.string.header;
    public static final int helpText = R.string.helpText;
    public static final int icon = R.string.icon;
    public static final int label = R.string.label;
    public static final int placeholder = R.string.placeholder;
    /**
     * Only requiredError is renamed: it reads R.string.field_required, so searching resources for
     * requiredError finds nothing.
     */
    public static final int requiredError = R.string.field_required;
    public static final int subtitle = R.string.subtitle;
    public static final int successMessage = R.string.successMessage;
    public static final int title = R.string.title;
    public static final int today = R.string.today;
    public static final int tooltip = R.string.tooltip;
    public static final int yesterday = R.string.yesterday;
}
