package appres;

import res.R;

/** String resources read by the code (all R classes hold the same ids). */
public final class StringRes {
    private StringRes() {
    }

    public static final int cancel = R.string.cancel;
    public static final int deleteDescription = R.string.deleteDescription;
    public static final int deleteQuestion = R.string.deleteQuestion;
    public static final int deleteTitle = R.string.deleteTitle;
    public static final int favoriteDescription = R.string.favoriteDescription;
    public static final int searchHint = R.string.searchHint;
}
