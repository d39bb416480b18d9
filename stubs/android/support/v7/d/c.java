/*
 * Stand-in for the palette library's Target (not served here), under the short names the app uses:
 * the six standard targets a..f, and per target g = saturation (min, target, max), h = lightness
 * (min, target, max), i = weights (saturation, lightness, population) and j = exclusive (a swatch
 * picked for an exclusive target is not picked for a later one).
 */
package android.support.v7.d;

public final class c {
    /** Light vibrant. */
    public static final c a = new c(new float[] {0.35f, 1f, 1f}, new float[] {0.55f, 0.74f, 1f});
    /** Vibrant. */
    public static final c b = new c(new float[] {0.35f, 1f, 1f}, new float[] {0.3f, 0.5f, 0.7f});
    /** Dark vibrant. */
    public static final c c = new c(new float[] {0.35f, 1f, 1f}, new float[] {0f, 0.26f, 0.45f});
    /** Light muted. */
    public static final c d = new c(new float[] {0f, 0.3f, 0.4f}, new float[] {0.55f, 0.74f, 1f});
    /** Muted. */
    public static final c e = new c(new float[] {0f, 0.3f, 0.4f}, new float[] {0.3f, 0.5f, 0.7f});
    /** Dark muted. */
    public static final c f = new c(new float[] {0f, 0.3f, 0.4f}, new float[] {0f, 0.26f, 0.45f});

    public final float[] g;
    public final float[] h;
    public final float[] i;
    public final boolean j;

    public c(float[] saturation, float[] lightness, float[] weights, boolean exclusive) {
        this.g = saturation;
        this.h = lightness;
        this.i = weights;
        this.j = exclusive;
    }

    private c(float[] saturation, float[] lightness) {
        this(saturation, lightness, new float[] {0.24f, 0.52f, 0.24f}, true);
    }

    /** Score of a swatch for this target, or -1 when its saturation or lightness is out of range. */
    float score(float[] hsl, int population, int maxPopulation) {
        if (hsl[1] < g[0] || hsl[1] > g[2] || hsl[2] < h[0] || hsl[2] > h[2]) {
            return -1f;
        }
        return i[0] * (1f - Math.abs(hsl[1] - g[1]))
                + i[1] * (1f - Math.abs(hsl[2] - h[1]))
                + i[2] * population / (float) maxPopulation;
    }
}
