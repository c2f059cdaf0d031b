/*
 * Gives code int constants for layout resources, each read from the res.R layout id of the same
 * name. The class shares its simple name with res.LayoutIds, which holds a different set, so the
 * import decides which set a caller sees.
 */
package q7;

import res.R;

/** Layout resources read by the code (all R classes hold the same ids). */
public final class LayoutIds {
    /**
     * The private constructor keeps the class a holder of constants only.
     */
    private LayoutIds() {
    }

    /**
     * Field names match the resource names one to one, so renaming a layout means changing the
     * right-hand side here.
     */
    public static final int activity_map_drawer = R.layout.activity_map_drawer;
    public static final int button_bar = R.layout.button_bar;
    public static final int card_item = R.layout.card_item;
    public static final int card_map = R.layout.card_map;
    public static final int coordinator_form = R.layout.coordinator_form;
    public static final int fab_panel = R.layout.fab_panel;
    public static final int icon_caption = R.layout.icon_caption;
    public static final int icon_label = R.layout.icon_label;
    public static final int list_state = R.layout.list_state;
    public static final int login_form = R.layout.login_form;
    public static final int media_card = R.layout.media_card;
    public static final int progress_list = R.layout.progress_list;
    public static final int scroll_progress = R.layout.scroll_progress;
    public static final int search_list = R.layout.search_list;
    public static final int settings_row = R.layout.settings_row;
    public static final int two_icon_row = R.layout.two_icon_row;
}
