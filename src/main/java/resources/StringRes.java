/*
 * Gives Java code named constants for eleven string resource ids, each taken from res.R.string, in
 * a holder class that is never instantiated.
 */
package resources;

import res.R;

/** String resources read by the code (all R classes hold the same ids). */
public final class StringRes {
    /**
     * The private constructor keeps the class from being instantiated.
     */
    private StringRes() {
    }

    /**
     * Each field has the same name as its R.string resource, so either name finds its uses.
     */
    public static final int estimatedCostLabel = R.string.estimatedCostLabel;
    public static final int fixedCostLabel = R.string.fixedCostLabel;
    public static final int history_menu_edit = R.string.history_menu_edit;
    public static final int history_menu_remove = R.string.history_menu_remove;
    public static final int history_menu_show = R.string.history_menu_show;
    public static final int near_order_min_cost_message = R.string.near_order_min_cost_message;
    public static final int specify_address = R.string.specify_address;
    public static final int tripAlertButton = R.string.tripAlertButton;
    public static final int tripAlertMessage = R.string.tripAlertMessage;
    public static final int tripAlertTitle = R.string.tripAlertTitle;
    public static final int tripMessage = R.string.tripMessage;
}
