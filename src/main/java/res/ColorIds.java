package res;

/** Colour resources read by the code (all R classes hold the same ids). */
public final class ColorIds {
    private ColorIds() {
    }

    public static final int ACCENT_COLOR = R.color.ACCENT_COLOR;
    public static final int STATUS_BAR_COLOR = R.color.STATUS_BAR_COLOR;
    public static final int TEXT_ACCENT = R.color.TEXT_ACCENT;
}
