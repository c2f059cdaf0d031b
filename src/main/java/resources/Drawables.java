package resources;

import res.R;

/** Drawable resources read by the code (all R classes hold the same ids). */
public final class Drawables {
    private Drawables() {
    }

    public static final int canceledOrderActionIcon = R.drawable.canceled_order_action_icon;
}
