package q7;

import res.R;

/** String resources read by the code (all R classes hold the same ids). */
public final class StringRes {
    private StringRes() {
    }

    public static final int change_option_failed = R.string.change_option_failed;
    public static final int option_changed = R.string.option_changed;
}
