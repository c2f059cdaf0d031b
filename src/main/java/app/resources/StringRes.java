package app.resources;

import res.R;

/** String resources read by the code (all R classes hold the same ids). */
public final class StringRes {
    private StringRes() {
    }

    public static final int geocodeKey = R.string.geocodeKey;
    public static final int placesKey = R.string.placesKey;
}
