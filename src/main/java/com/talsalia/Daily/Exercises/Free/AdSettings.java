package com.talsalia.Daily.Exercises.Free;

/**
 * Ad settings shared by the screens.
 */
public final class AdSettings {
    /** Where on a screen an ad goes. */
    public enum Placement {
        /**
         * The one placement this enum offers.
         */
        CONTENT
    }
}
