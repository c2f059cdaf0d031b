package resources;

import res.R;

/** String resources read by the code (all R classes hold the same ids). */
public final class Strings {
    private Strings() {
    }

    public static final int autoAssigned = R.string.autoAssigned;
    public static final int canceledOrderAction = R.string.canceledOrderAction;
    public static final int predvarBooked = R.string.predvarBooked;
}
