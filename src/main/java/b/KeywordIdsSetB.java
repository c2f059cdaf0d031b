/*
 * Keeps int identifiers as public static fields of an abstract class, in two groups: the
 * res-prefixed block, listed in no numeric order, and a separate reservedId block. No field is
 * final, so the compiler does not inline them. Readers therefore pick up the current value at run
 * time, and any code can reassign one.
 */
package b;

public abstract class KeywordIdsSetB {
    /**
     * This has the same value as h3.KeywordIdsSetC.res7f08029f, but the two are independent
     * fields, so reassigning one leaves the other unchanged. res7f08029c likewise matches its
     * counterpart there.
     */
    public static int res7f08029f = 2131231391;
    public static int res7f080041 = 2131230785;
    public static int res7f080038 = 2131230776;
    public static int res7f080042 = 2131230786;
    public static int res7f08004b = 2131230795;
    public static int res7f08009a = 2131230874;
    public static int res7f080296 = 2131231382;
    public static int res7f080039 = 2131230777;
    public static int res7f08029b = 2131231387;
    public static int res7f0800c3 = 2131230915;
    public static int res7f08029c = 2131231388;
    public static int res7f080033 = 2131230771;
    public static int res7f08003b = 2131230779;
    public static int res7f0802ca = 2131231434;
    public static int res7f0800d4 = 2131230932;
    public static int res7f0802cb = 2131231435;
    public static int res7f0802a9 = 2131231401;
    public static int res7f080106 = 2131230982;
    public static int res7f080034 = 2131230772;
    public static int res7f08029d = 2131231389;
    public static int res7f08029e = 2131231390;
    public static int res7f0802b7 = 2131231415;
    public static int res7f080139 = 2131231033;
    public static int res7f080224 = 2131231268;
    public static int res7f080264 = 2131231332;
    public static int res7f0802a1 = 2131231393;
    public static int res7f0800c4 = 2131230916;
    public static int res7f080294 = 2131231380;
    public static int res7f0802e5 = 2131231461;
    public static int res7f08003f = 2131230783;
    public static int res7f0800cc = 2131230924;
    public static int res7f080295 = 2131231381;
    public static int res7f0802b9 = 2131231417;
    public static int res7f080035 = 2131230773;
    public static int res7f0802a2 = 2131231394;
    public static int res7f0800cd = 2131230925;
    public static int res7f0802a0 = 2131231392;

    /**
     * The reserved values are 2131231462, 2131231478 to 2131231480, and 2131231483. They are not
     * contiguous, so a single range test cannot replace checking each one.
     */
    public static int reservedIdA = 2131231462;
    public static int reservedIdB = 2131231478;
    public static int reservedIdC = 2131231479;
    public static int reservedIdD = 2131231480;
    public static int reservedIdE = 2131231483;

}
