/*
 * Stand-in for the palette library's Palette (not served here), with the members the app calls.
 * Generation counts the bitmap's colours (5 bits per channel), drops those a filter rejects, keeps
 * the 16 most frequent as swatches and picks the best scoring swatch for each target.
 */
package android.support.v7.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Counts exact 5-bit colour buckets over the full-size bitmap, each swatch taking its bucket's
 * centre colour, where the library first scales the bitmap down and then merges colours by median
 * cut, averaging each box into one swatch.
 */
public final class Palette {
    private static final int MAX_COLORS = 16;

    private final List<Swatch> swatches;
    private final Map<Target, Swatch> selected;

    public Palette(List<Swatch> swatches, Map<Target, Swatch> selected) {
        this.swatches = swatches;
        this.selected = selected;
    }

    public List<Swatch> getSwatches() {
        return Collections.unmodifiableList(swatches);
    }

    public List<Target> getTargets() {
        return new ArrayList<>(selected.keySet());
    }

    public Swatch getSwatchForTarget(Target target) {
        return selected.get(target);
    }

    public interface Filter {
        boolean isAllowed(int rgb, float[] hsl);
    }

    /** Rejects colours close to black or white. */
    static final Filter DEFAULT_FILTER = new Filter() {
        @Override
        public boolean isAllowed(int rgb, float[] hsl) {
            return hsl[2] > 0.05f && hsl[2] < 0.95f;
        }
    };

    public static final class Swatch {
        private final int rgb;
        private final int population;

        public Swatch(int rgb, int population) {
            this.rgb = rgb;
            this.population = population;
        }

        public int getRgb() {
            return rgb;
        }

        public int getPopulation() {
            return population;
        }

        public float[] getHsl() {
            return toHsl(rgb);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Swatch && ((Swatch) o).rgb == rgb && ((Swatch) o).population == population;
        }

        @Override
        public int hashCode() {
            return 31 * rgb + population;
        }

        @Override
        public String toString() {
            return "Swatch #" + Integer.toHexString(rgb) + " x" + population;
        }
    }

    static float[] toHsl(int rgb) {
        float r = Color.red(rgb) / 255f, g = Color.green(rgb) / 255f, bl = Color.blue(rgb) / 255f;
        float max = Math.max(r, Math.max(g, bl)), min = Math.min(r, Math.min(g, bl));
        float l = (max + min) / 2f, delta = max - min, h, s;
        if (delta == 0f) {
            h = s = 0f;
        } else {
            if (max == r) {
                h = ((g - bl) / delta) % 6f;
            } else if (max == g) {
                h = (bl - r) / delta + 2f;
            } else {
                h = (r - g) / delta + 4f;
            }
            s = delta / (1f - Math.abs(2f * l - 1f));
        }
        return new float[] {(h * 60f + 360f) % 360f, Math.min(1f, s), l};
    }

    public static final class Builder {
        private final List<Filter> filters = new ArrayList<>(Collections.singletonList(DEFAULT_FILTER));
        private final Bitmap bitmap;
        private final List<Target> targets = new ArrayList<>(Arrays.asList(Target.LIGHT_VIBRANT, Target.VIBRANT,
                Target.DARK_VIBRANT, Target.LIGHT_MUTED, Target.MUTED, Target.DARK_MUTED));

        public Builder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Builder clearTargets() {
            targets.clear();
            return this;
        }

        public Builder addTarget(Target target) {
            if (!targets.contains(target)) {
                targets.add(target);
            }
            return this;
        }

        public Builder clearFilters() {
            filters.clear();
            return this;
        }

        public Palette generate() {
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            Map<Integer, Integer> histogram = new HashMap<>();
            for (int pixel : pixels) {
                int quantized = Color.rgb(Color.red(pixel) & 0xF8 | 0x04, Color.green(pixel) & 0xF8 | 0x04, Color.blue(pixel) & 0xF8 | 0x04);
                Integer count = histogram.get(quantized);
                histogram.put(quantized, count == null ? 1 : count + 1);
            }
            List<Swatch> swatches = new ArrayList<>();
            for (Map.Entry<Integer, Integer> entry : histogram.entrySet()) {
                if (isAllowed(entry.getKey())) {
                    swatches.add(new Swatch(entry.getKey(), entry.getValue()));
                }
            }
            Collections.sort(swatches, (x, y) -> y.getPopulation() != x.getPopulation()
                    ? y.getPopulation() - x.getPopulation() : x.getRgb() - y.getRgb());
            if (swatches.size() > MAX_COLORS) {
                swatches = new ArrayList<>(swatches.subList(0, MAX_COLORS));
            }
            return new Palette(swatches, select(swatches));
        }

        private boolean isAllowed(int rgb) {
            float[] hsl = toHsl(rgb);
            for (Filter filter : filters) {
                if (!filter.isAllowed(rgb, hsl)) {
                    return false;
                }
            }
            return true;
        }

        private Map<Target, Swatch> select(List<Swatch> swatches) {
            int maxPopulation = swatches.isEmpty() ? 1 : swatches.get(0).getPopulation();
            Set<Swatch> used = new HashSet<>();
            Map<Target, Swatch> selected = new LinkedHashMap<>();
            for (Target target : targets) {
                Swatch best = null;
                float bestScore = -1f;
                for (Swatch swatch : swatches) {
                    float score = target.score(swatch.getHsl(), swatch.getPopulation(), maxPopulation);
                    if (score > bestScore && !used.contains(swatch)) {
                        best = swatch;
                        bestScore = score;
                    }
                }
                if (best != null && target.isExclusive()) {
                    used.add(best);
                }
                selected.put(target, best);
            }
            return selected;
        }
    }
}
