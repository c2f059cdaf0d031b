package resources;

import res.R;

/** Drawable resources read by the code (all R classes hold the same ids). */
public final class DrawableIds {
    private DrawableIds() {
    }

    public static final int ic_add = R.drawable.ic_add;
    public static final int ic_chevron_right = R.drawable.ic_chevron_right;
}
