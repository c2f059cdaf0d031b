/*
 * Collects thirty-two int identifiers as public static, non-final fields on an abstract class, so
 * no instance is created and each value is read at run time. The list is not in numeric order. Two
 * names here also appear in b.KeywordIdsSetB with equal values.
 */
package h3;

public abstract class KeywordIdsSetC {
    public static int res7f08009d = 2131230877;
    public static int res7f0800b7 = 2131230903;
    public static int res7f0800bf = 2131230911;
    public static int res7f0800c7 = 2131230919;
    public static int res7f0800d8 = 2131230936;
    public static int res7f0800da = 2131230938;
    public static int res7f0800db = 2131230939;
    public static int res7f08020d = 2131231245;
    /**
     * Listed between res7f08020d and res7f08020e, yet its value is higher than both. Field order
     * carries no meaning.
     */
    public static int res7f08021f = 2131231263;
    public static int res7f08020e = 2131231246;
    public static int res7f08020f = 2131231247;
    public static int res7f080212 = 2131231250;
    public static int res7f080214 = 2131231252;
    public static int res7f080215 = 2131231253;
    public static int res7f080217 = 2131231255;
    public static int res7f0802f0 = 2131231472;
    public static int res7f0802f1 = 2131231473;
    public static int res7f0802ec = 2131231468;
    public static int res7f0802fc = 2131231484;
    public static int res7f0802a5 = 2131231397;
    public static int res7f0802b3 = 2131231411;
    public static int res7f080237 = 2131231287;
    public static int res7f080238 = 2131231288;
    public static int res7f080239 = 2131231289;
    /**
     * Equal to b.KeywordIdsSetB.res7f08029f, but a write to one field is not seen through the
     * other.
     */
    public static int res7f08029f = 2131231391;
    public static int res7f0802b2 = 2131231410;
    public static int res7f080288 = 2131231368;
    public static int res7f08029c = 2131231388;
    public static int res7f0802f2 = 2131231474;
    public static int res7f0802f3 = 2131231475;
    public static int res7f0802ee = 2131231470;
    public static int res7f0802ef = 2131231471;
}
