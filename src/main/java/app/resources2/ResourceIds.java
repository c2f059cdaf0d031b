/*
 * Holds two mutable static integer resource identifiers.
 */
package app.resources2;

public abstract class ResourceIds {

    public static int primaryResId = 2131231374;

    public static int secondaryResId = 2131231487;

}
