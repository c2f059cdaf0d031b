package appres;

import res.R;

/** Drawable resources read by the code (all R classes hold the same ids). */
public final class DrawableRes {
    private DrawableRes() {
    }

    public static final int divider = R.drawable.divider;
    public static final int emptyIcon = R.drawable.empty_icon;
}
