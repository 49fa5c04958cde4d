package app.core.base.common.utils;

import android.content.Context;

import androidx.annotation.DimenRes;

public final class DimensionConverter {
    public static final DimensionConverter instance = new DimensionConverter();

    /**
     * Converts a given value in dp units to a value in px (pixel) units.
     *
     * @param context Context
     * @param dpValue The value in dp units.
     * @return The value in px units.
     */
    public final int dpToPx(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // The cast truncates: 1.5dp at density 2.75 is 4.125, which becomes 4.
        return (int) (dpValue * density);
    }

    public final int dpToPxInt(Context context, int dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Same truncation for int input: 10dp at density 1.5 gives 15.
        return (int) (dpValue * density);
    }

    /**
     * Converts a given value in px (pixel) units to a value in dp units.
     *
     * @param context Context
     * @param pxValue The value in px units.
     * @return The value in dp units.
     */
    public final float pxToDp(Context context, int pxValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Plain division with no rounding: 3px at density 2 gives 1.5dp.
        return (float) pxValue / density;
    }

    /**
     * Converts a given value in px (pixel) units to a value in sp units.
     *
     * @param context Context
     * @param pxValue The value in px units.
     * @return The value in sp units.
     */
    public final float pxToSp(Context context, int pxValue) {
        // scaledDensity includes the user's font scale, unlike density.
        return (float) pxValue / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public final int dimenToPx(Context context, @DimenRes int dimen) {
        // getDimensionPixelSize rounds to whole pixels and gives at least 1px for a nonzero size.
        return context.getResources().getDimensionPixelSize(dimen);
    }

    public final float spToPx(Context context, float spValue) {
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        // Adds 0.5 but stays a float, so the caller's int cast rounds: 10sp at 1.75 gives 18.0.
        return spValue * density + 0.5f;
    }
}
