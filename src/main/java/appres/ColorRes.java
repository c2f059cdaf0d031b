package appres;

import res.R;

/** Colour resources read by the code (all R classes hold the same ids). */
public final class ColorRes {
    private ColorRes() {
    }

    public static final int searchAccent = R.color.searchAccent;
    public static final int searchDefault = R.color.searchDefault;
}
