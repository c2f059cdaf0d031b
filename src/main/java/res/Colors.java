package res;

/** Colour resources read by the code (all R classes hold the same ids). */
public final class Colors {
    private Colors() {
    }

    public static final int contract_icon_tint = R.color.contract_icon_tint;
    public static final int default_text = R.color.default_text;
    public static final int menu_icon_tint = R.color.menu_icon_tint;
    public static final int order_highlight = R.color.order_highlight;
    public static final int order_number_default = R.color.order_number_default;
    public static final int order_number_selected = R.color.order_number_selected;
}
