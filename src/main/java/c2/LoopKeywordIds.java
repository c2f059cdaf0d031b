/*
 * Holds one int identifier, 2131689602, the value skipped in a2.KeywordIdsSetA.
 */
package c2;

public abstract class LoopKeywordIds {
    public static int res7f0f0082 = 2131689602;
}
