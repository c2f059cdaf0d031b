package res;

/** Integer values read by the code (all R classes hold the same ids). */
public final class IntegerRes {
    private IntegerRes() {
    }

    public static final int coupon_expiry_warn_days = R.integer.coupon_expiry_warn_days;
}
