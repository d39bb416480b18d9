/*
 * Stand-in for the palette library's Target (not served here), with the members the app calls: the
 * six standard targets, and per target its saturation and lightness (minimum, target, maximum), its
 * weights (saturation, lightness, population) and whether it is exclusive (a swatch picked for an
 * exclusive target is not picked for a later one).
 */
package android.support.v7.graphics;

public final class Target {
    public static final Target LIGHT_VIBRANT = new Target(new float[] {0.35f, 1f, 1f}, new float[] {0.55f, 0.74f, 1f});
    public static final Target VIBRANT = new Target(new float[] {0.35f, 1f, 1f}, new float[] {0.3f, 0.5f, 0.7f});
    public static final Target DARK_VIBRANT = new Target(new float[] {0.35f, 1f, 1f}, new float[] {0f, 0.26f, 0.45f});
    public static final Target LIGHT_MUTED = new Target(new float[] {0f, 0.3f, 0.4f}, new float[] {0.55f, 0.74f, 1f});
    public static final Target MUTED = new Target(new float[] {0f, 0.3f, 0.4f}, new float[] {0.3f, 0.5f, 0.7f});
    public static final Target DARK_MUTED = new Target(new float[] {0f, 0.3f, 0.4f}, new float[] {0f, 0.26f, 0.45f});

    private final float[] saturation;
    private final float[] lightness;
    private final float[] weights;
    private final boolean exclusive;

    /**
     * Weights are used as given; the library scales a target's weights to sum to 1 before scoring.
     */
    public Target(float[] saturation, float[] lightness, float[] weights, boolean exclusive) {
        this.saturation = saturation;
        this.lightness = lightness;
        this.weights = weights;
        this.exclusive = exclusive;
    }

    private Target(float[] saturation, float[] lightness) {
        this(saturation, lightness, new float[] {0.24f, 0.52f, 0.24f}, true);
    }

    public float getMinimumSaturation() {
        return saturation[0];
    }

    public float getTargetSaturation() {
        return saturation[1];
    }

    public float getMaximumSaturation() {
        return saturation[2];
    }

    public float getMinimumLightness() {
        return lightness[0];
    }

    public float getTargetLightness() {
        return lightness[1];
    }

    public float getMaximumLightness() {
        return lightness[2];
    }

    public float getSaturationWeight() {
        return weights[0];
    }

    public float getLightnessWeight() {
        return weights[1];
    }

    public float getPopulationWeight() {
        return weights[2];
    }

    public boolean isExclusive() {
        return exclusive;
    }

    /** Score of a swatch for this target, or -1 when its saturation or lightness is out of range. */
    float score(float[] hsl, int population, int maxPopulation) {
        if (hsl[1] < saturation[0] || hsl[1] > saturation[2] || hsl[2] < lightness[0] || hsl[2] > lightness[2]) {
            return -1f;
        }
        return weights[0] * (1f - Math.abs(hsl[1] - saturation[1]))
                + weights[1] * (1f - Math.abs(hsl[2] - lightness[1]))
                + weights[2] * population / (float) maxPopulation;
    }
}
