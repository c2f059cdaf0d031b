package resources;

import res.R;

/** Colour resources read by the code (all R classes hold the same ids). */
public final class ColorIds {
    private ColorIds() {
    }

    public static final int coupon_checked = R.color.coupon_checked;
    public static final int coupon_unchecked = R.color.coupon_unchecked;
    public static final int return_coupon = R.color.return_coupon;
}
