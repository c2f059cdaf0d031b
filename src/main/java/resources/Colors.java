package resources;

import res.R;

/** Colour resources read by the code (all R classes hold the same ids). */
public final class Colors {
    private Colors() {
    }

    public static final int canceledOrderActionTint = R.color.canceledOrderActionTint;
}
