package com.talsalia.Daily.Exercises.Free;

/**
 * The app's resource ids that its views read.
 */
public final class AppResources {
    /**
     * Holds the same array as R.styleable.AspectRatioImageView, indexed as listed.
     */
    public static final class Styleable {
        /** Indexes: 0 mode flags, 1 height ratio, 2 parent view id, 3 width ratio. */
        public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;
    }
}
