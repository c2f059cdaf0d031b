/*
 * Holds fifteen int identifiers as public static, non-final fields of an abstract class, so
 * callers read them by name and no instance can be created directly. The values run consecutively
 * except 2131689602, which is held by c2.LoopKeywordIds.
 */
package a2;

public abstract class KeywordIdsSetA {
    public static int res7f0f007a = 2131689594;
    public static int res7f0f007b = 2131689595;
    public static int res7f0f007c = 2131689596;
    public static int res7f0f007d = 2131689597;
    public static int res7f0f007e = 2131689598;
    public static int res7f0f007f = 2131689599;
    public static int res7f0f0080 = 2131689600;
    public static int res7f0f0081 = 2131689601;
    /**
     * This field sits out of numeric order, but declaration order changes nothing because each
     * field has its own initializer.
     */
    public static int res7f0f0089 = 2131689609;
    public static int res7f0f0083 = 2131689603;
    public static int res7f0f0084 = 2131689604;
    public static int res7f0f0085 = 2131689605;
    public static int res7f0f0086 = 2131689606;
    public static int res7f0f0087 = 2131689607;
    public static int res7f0f0088 = 2131689608;
}
