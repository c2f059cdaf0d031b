/*
 * Holds nine int identifiers as public static, non-final fields. As mutable statics they are read
 * at run time rather than inlined, and any code may reassign them.
 */
package h3;

public abstract class ControlKeywordIds {
    public static int res7f0f0057 = 2131689559;
    public static int res7f0f0070 = 2131689584;
    public static int res7f0f0071 = 2131689585;
    public static int res7f0f0072 = 2131689586;
    public static int res7f0f0079 = 2131689593;
    public static int res7f0f01f6 = 2131689974;
    public static int res7f0f00ab = 2131689643;
    public static int res7f0f00ac = 2131689644;
    public static int res7f0f01c6 = 2131689926;
}
