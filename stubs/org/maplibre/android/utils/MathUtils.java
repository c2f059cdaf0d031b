// Stand-in for the map SDK's MathUtils: the one helper the app calls.
package org.maplibre.android.utils;

public final class MathUtils {
    private MathUtils() {
    }

    /** Returns value limited to the range [min, max]. */
    public static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
