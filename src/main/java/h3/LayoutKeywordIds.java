/*
 * Holds five int identifiers as mutable public static fields, read by name at run time.
 */
package h3;

public abstract class LayoutKeywordIds {
    public static int res7f0700ab = 2131165355;
    public static int res7f070150 = 2131165520;
    public static int res7f070151 = 2131165521;
    public static int res7f070153 = 2131165523;
    public static int res7f070159 = 2131165529;
}
