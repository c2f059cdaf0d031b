package libres;

/** Ids that the library widgets give their own views (read with findViewById). */
public final class ViewIds {
    private ViewIds() {
    }

    /** Library id: the sheet view of a material BottomSheetDialog. */
    public static final int bottomSheet = com.google.android.material.R.id.design_bottom_sheet;
    /** Library id: a SearchView's clear (close) button. */
    public static final int clearButton = androidx.appcompat.R.id.search_close_btn;
    /** Library id: a SearchView's search (magnifier) icon. */
    public static final int switchIcon = androidx.appcompat.R.id.search_mag_icon;
}
