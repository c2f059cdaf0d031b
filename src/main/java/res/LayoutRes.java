package res;

/** Layout resources read by the code (all R classes hold the same ids). */
public final class LayoutRes {
    private LayoutRes() {
    }

    public static final int bottom_sheet_container = R.layout.bottom_sheet_container;
    public static final int country_header = R.layout.country_header;
    public static final int country_item = R.layout.country_item;
    public static final int district_item = R.layout.district_item;
    public static final int footer_section = R.layout.footer_section;
}
