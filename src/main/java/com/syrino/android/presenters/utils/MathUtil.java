/*
 * Static number helpers: clamps for three number types, and a height computed from a width and an
 * aspect ratio.
 */
package com.syrino.android.presenters.utils;

/**
 * Number helpers shared by the views and models.
 */
public final class MathUtil
{
    private MathUtil() {}

    /**
     * The value limited to [min, max]; a value below min gives min, above max gives max.
     */
    public static int clamp(int value, int min, int max)
    {
        // If min exceeds max the result is always min. Value 5 with range [10, 0] gives min(0, 5)
        // = 0, then max(10, 0) = 10.
        return Math.max(min, Math.min(max, value));
    }

    public static float clamp(float value, float min, float max)
    {
        return Math.max(min, Math.min(max, value));
    }

    public static double clamp(double value, double min, double max)
    {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * The height of a box of the given width whose aspect ratio is width / height, rounded to the
     * nearest pixel; e.g. 996 at 4.7 gives 212. A ratio that is not above 0 gives 0.
     */
    public static int getHeightFromAspectRatio(int width, float aspectRatio)
    {
        // The negated test also rejects NaN, which fails every comparison, so the division never
        // runs with zero, a negative ratio or NaN.
        if (!(aspectRatio > 0f)) return 0;

        return Math.round(width / aspectRatio);
    }
}
