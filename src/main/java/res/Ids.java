/*
 * Names view ids in snake_case form for code, each the R.id of the same name; the camelCase ids
 * live in IdRes.
 */
package res;

/** View and menu-item ids read by the code (all R classes hold the same ids). */
public final class Ids {
    private Ids() {
    }

    public static final int container = R.id.container;
    public static final int feature_switch = R.id.feature_switch;
    /**
     * first_line, first_line_add, header_line and second_line are view ids. They are distinct from
     * the similarly named ListItemWidget attribute indices in FooterSectionBinding.
     */
    public static final int first_line = R.id.first_line;
    public static final int first_line_add = R.id.first_line_add;
    public static final int header_line = R.id.header_line;
    public static final int order_card = R.id.order_card;
    public static final int order_check = R.id.order_check;
    public static final int order_content = R.id.order_content;
    public static final int order_number = R.id.order_number;
    public static final int order_title = R.id.order_title;
    public static final int second_line = R.id.second_line;
    public static final int time_text = R.id.time_text;
}
