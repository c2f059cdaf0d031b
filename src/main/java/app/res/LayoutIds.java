package app.res;

import res.R;

/** Layout resources read by the code (all R classes hold the same ids). */
public final class LayoutIds {
    private LayoutIds() {
    }

    public static final int imageGrid = R.layout.image_grid;
    public static final int mainList = R.layout.main_list;
    public static final int pinEntry = R.layout.pin_entry;
    public static final int recycler = R.layout.recycler;
}
