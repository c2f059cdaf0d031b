package res;

/** Layout resources read by the code (all R classes hold the same ids). */
public final class Layouts {
    private Layouts() {
    }

    public static final int item_active_order = R.layout.item_active_order;
    public static final int list_item_feature_widget = R.layout.list_item_feature_widget;
    public static final int map_time_bubble = R.layout.map_time_bubble;
}
