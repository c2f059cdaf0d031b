package res;

/** Dimensions read by the code (all R classes hold the same ids). */
public final class DimenRes {
    private DimenRes() {
    }

    public static final int alpha_arrow_disabled = R.dimen.alpha_arrow_disabled;
    public static final int alpha_arrow_enabled = R.dimen.alpha_arrow_enabled;
    public static final int dimenBottomMargin = R.dimen.dimenBottomMargin;
    public static final int dimenPeekOffset = R.dimen.dimenPeekOffset;
    public static final int dimenTopMargin = R.dimen.dimenTopMargin;
}
