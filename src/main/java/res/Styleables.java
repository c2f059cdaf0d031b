/*
 * Exposes the ListItemFeatureWidget styleable's attribute array and the indexes of its four
 * attributes.
 */
package res;

/** Attributes of the ListItemFeatureWidget styleable (values/attrs.xml). */
public final class Styleables {
    private Styleables() {
    }

    /**
     * The array to pass to obtainStyledAttributes; the four index constants below pick each
     * attribute's value out of the returned TypedArray.
     */
    public static final int[] ListItemFeatureWidget = R.styleable.ListItemFeatureWidget;
    public static final int ListItemFeatureWidget_firstLine = R.styleable.ListItemFeatureWidget_firstLine;
    public static final int ListItemFeatureWidget_firstLineAdd = R.styleable.ListItemFeatureWidget_firstLineAdd;
    public static final int ListItemFeatureWidget_headerLine = R.styleable.ListItemFeatureWidget_headerLine;
    public static final int ListItemFeatureWidget_secondLine = R.styleable.ListItemFeatureWidget_secondLine;
}
