package com.talsalia.Daily.Exercises.Free;

import android.content.Context;

/**
 * Layout settings read from resources.
 */
public final class DisplayUtils {
    /** True when grids adapt their column count to the width they get. */
    public static boolean isAdaptiveLayout(Context context) {
        // Read on each call, so resource qualifiers for the current configuration apply.
        return context.getResources().getBoolean(R.bool.adaptive_layout);
    }

    /** The width, in pixels, that a grid's columns together aim for. */
    public static int getTargetGridWidth(Context context) {
        // getDimensionPixelSize rounds to whole pixels.
        return context.getResources().getDimensionPixelSize(R.dimen.target_grid_width);
    }
}
