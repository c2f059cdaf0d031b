/*
 * Holds the ListItemWidget styleable array and the index of each of its attributes, for reading a
 * view's XML attributes through a TypedArray.
 */
package res;

/** Attributes of the ListItemWidget styleable (values/attrs.xml). */
public final class FooterSectionBinding {
    private FooterSectionBinding() {
    }

    /**
     * This is the same array object as the one in R, not a copy, so it must not be written to.
     */
    public static final int[] styleable = R.styleable.ListItemWidget;
    /**
     * Each index is a position within styleable and is valid only on a TypedArray obtained with
     * that array.
     */
    public static final int chevronIconAttr = R.styleable.ListItemWidget_chevronIcon;
    public static final int favoritedAttr = R.styleable.ListItemWidget_favorited;
    public static final int firstLineAddAttr = R.styleable.ListItemWidget_firstLineAdd;
    public static final int firstLineAttr = R.styleable.ListItemWidget_firstLine;
    public static final int headerLineAttr = R.styleable.ListItemWidget_headerLine;
    public static final int iconAttr = R.styleable.ListItemWidget_icon;
    public static final int secondLineAttr = R.styleable.ListItemWidget_secondLine;
}
