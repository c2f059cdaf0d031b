package res;

/** Plural strings read by the code (all R classes hold the same ids). */
public final class PluralRes {
    private PluralRes() {
    }

    public static final int ratingCount = R.plurals.ratingCount;
}
