/*
 * Float helpers: clamping, choosing between two values, and quick floor and ceil. These avoid Math
 * calls by shifting the value up by 16384 before the int cast. They keep no state. The offset
 * trick is only valid for values above -16384 and below the int range minus that offset.
 */
package com.github.barteksc.pdfviewer.util;

/**
 * Small float helpers.
 */
public class MathUtils {

    /** Limits value to the range [min, max]. */
    public static float limit(float value, float min, float max) {
        if (value <= min) {
            return min;
        } else if (value >= max) {
            return max;
        }
        return value;
    }

    /** Caps first at second: returns the smaller of the two values. */
    public static float max(float first, float second) {
        return first > second ? second : first;
    }

    /** Raises first to at least second: returns the larger of the two values. */
    public static float min(float first, float second) {
        return first < second ? second : first;
    }

    /** Fast floor for values above -16384. */
    public static int floor(float val) {
        // The offset makes negative values positive, so the truncating cast acts as a floor: -1.5
        // becomes 16382.5, then 16382, then -2.
        return (int) (val + 16384.) - 16384;
    }

    /** Fast ceil for values above -16384. */
    public static int ceil(float val) {
        // The offset just under 16385 rounds any fraction up: 2.1 gives 3, while 2.0 stays 2.
        return (int) (val + 16384.999999999996) - 16384;
    }
}
