package resources;

import res.R;

/** String resources read by the code (all R classes hold the same ids). */
public final class StringIds {
    private StringIds() {
    }

    public static final int before_format = R.string.before_format;
    public static final int e_address_not_found = R.string.e_address_not_found;
    public static final int empty = R.string.empty;
    public static final int til_null_days = R.string.til_null_days;
}
