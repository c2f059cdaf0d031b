package res;

/** String resources read by the code (all R classes hold the same ids). */
public final class StringIds {
    private StringIds() {
    }

    public static final int BONUS_BALANCE_FORMAT = R.string.BONUS_BALANCE_FORMAT;
    public static final int CLEAR_ORDER_MESSAGE = R.string.CLEAR_ORDER_MESSAGE;
    public static final int CLEAR_ORDER_NO = R.string.no;
    public static final int CLEAR_ORDER_TITLE = R.string.CLEAR_ORDER_TITLE;
    public static final int CLEAR_ORDER_YES = R.string.CLEAR_ORDER_YES;
    public static final int COUPON_MESSAGE_FORMAT = R.string.COUPON_MESSAGE_FORMAT;
    public static final int TARIFFS_TITLE = R.string.TARIFFS_TITLE;
}
