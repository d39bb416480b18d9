package com.talsalia.Daily.Exercises.Free;

import android.support.v7.graphics.Target;

/**
 * The eight palette targets that PaletteBitmapDecoder asks for: lightness bands from lightest to
 * darkest, vivid then muted. None is exclusive, so one swatch may serve several of them.
 */
public final class PaletteTargets {
    /**
     * Every target uses the same three weights, which add up to 1 (0.3 + 0.5 + 0.2).
     */
    private static final float[] WEIGHTS = {0.3f, 0.5f, 0.2f};
    /**
     * Each array is min, target, max: vivid spans 0.4 to 1 aiming at 1; muted spans 0 to 0.4
     * aiming at 0.2.
     */
    private static final float[] VIVID = {0.4f, 1f, 1f};
    private static final float[] MUTED = {0f, 0.2f, 0.4f};

    public static final Target FIRST = target(VIVID, 0.75f, 1f);
    public static final Target SECOND = target(VIVID, 0.5f, 0.75f);
    public static final Target THIRD = target(VIVID, 0.25f, 0.5f);
    public static final Target FOURTH = target(VIVID, 0f, 0.25f);
    public static final Target FIFTH = target(MUTED, 0.75f, 1f);
    public static final Target SIXTH = target(MUTED, 0.5f, 0.75f);
    public static final Target SEVENTH = target(MUTED, 0.25f, 0.5f);
    public static final Target EIGHTH = target(MUTED, 0f, 0.25f);

    private static Target target(float[] saturation, float minLightness, float maxLightness) {
        // The target lightness is the band's midpoint: SECOND spans 0.5 to 0.75 and aims at 0.625.
        float[] lightness = {minLightness, (minLightness + maxLightness) / 2f, maxLightness};
        // Clones keep targets from sharing arrays. false makes the target non-exclusive.
        return new Target(saturation.clone(), lightness, WEIGHTS.clone(), false);
    }
}
