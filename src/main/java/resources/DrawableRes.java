package resources;

import res.R;

/** Drawable resources read by the code (all R classes hold the same ids). */
public final class DrawableRes {
    private DrawableRes() {
    }

    public static final int ic_chevron = R.drawable.ic_chevron;
    public static final int ic_history = R.drawable.ic_history;
}
