/*
 * Stand-in for the palette library's Palette (not served here), under the short names the app uses:
 * field a = the swatches found; builder a_2 with (Bitmap), a() = clear the targets, a(target) = add a
 * target, field a = the filters, b() = generate. Generation counts the bitmap's colours (5 bits per
 * channel), drops those a filter rejects, keeps the 16 most frequent as swatches and picks the best
 * scoring swatch for each target.
 */
package android.support.v7.d;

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

public final class b {
    private static final int MAX_COLORS = 16;

    public final List<Swatch> a;
    private final Map<c, Swatch> selected;

    public b(List<Swatch> swatches, Map<c, Swatch> selected) {
        this.a = swatches;
        this.selected = selected;
    }

    public List<c> getTargets() {
        return new ArrayList<>(selected.keySet());
    }

    public Swatch getSwatchForTarget(c target) {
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

    public static final class a_2 {
        public final List<Filter> a = new ArrayList<>(Collections.singletonList(DEFAULT_FILTER));
        private final Bitmap bitmap;
        private final List<c> targets = new ArrayList<>(Arrays.asList(c.a, c.b, c.c, c.d, c.e, c.f));

        public a_2(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public a_2 a() {
            targets.clear();
            return this;
        }

        public a_2 a(c target) {
            if (!targets.contains(target)) {
                targets.add(target);
            }
            return this;
        }

        public b b() {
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
            return new b(swatches, select(swatches));
        }

        private boolean isAllowed(int rgb) {
            float[] hsl = toHsl(rgb);
            for (Filter filter : a) {
                if (!filter.isAllowed(rgb, hsl)) {
                    return false;
                }
            }
            return true;
        }

        private Map<c, Swatch> select(List<Swatch> swatches) {
            int maxPopulation = swatches.isEmpty() ? 1 : swatches.get(0).getPopulation();
            Set<Swatch> used = new HashSet<>();
            Map<c, Swatch> selected = new LinkedHashMap<>();
            for (c target : targets) {
                Swatch best = null;
                float bestScore = -1f;
                for (Swatch swatch : swatches) {
                    float score = target.score(swatch.getHsl(), swatch.getPopulation(), maxPopulation);
                    if (score > bestScore && !used.contains(swatch)) {
                        best = swatch;
                        bestScore = score;
                    }
                }
                if (best != null && target.j) {
                    used.add(best);
                }
                selected.put(target, best);
            }
            return selected;
        }
    }
}
