package resources;

import res.R;

/** Integer values read by the code (all R classes hold the same ids). */
public final class IntegerIds {
    private IntegerIds() {
    }

    public static final int couponTextColorMaxDays = R.integer.couponTextColorMaxDays;
}
