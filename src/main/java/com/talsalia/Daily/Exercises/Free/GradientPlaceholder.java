/*
 * Builds a rectangular drawable painted with a vertical gradient that runs from fully transparent
 * at the top to the alpha of a fixed black color at the bottom. The drawable is stored in a small
 * static LRU cache under a constant key, so after the first call the same drawable instance is
 * returned.
 */
package com.talsalia.Daily.Exercises.Free;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.LruCache;

public final class GradientPlaceholder {
	private static final LruCache<Integer, Drawable> cache = new LruCache<>(10);

	public static Drawable getPlaceholder() {
		final int colorSteps = 12;
		final int color = 0xE5000000;
		final int cacheKey = -1526726204;
		
		Drawable result = cache.get(cacheKey);

		if (result != null)
			return result;
		
		// At least two colors are needed so that size - 1 in the loop below is never zero.
		final int size = Math.max(colorSteps, 2);
		PaintDrawable pd = new PaintDrawable();
		pd.setShape(new RectShape());

		final int[] colors = new int[size];
		final int red = Color.red(color); 
		final int green = Color.green(color); 
		final int blue = Color.blue(color); 
		final int alpha = Color.alpha(color); 

		for (int i = 0; i < size; i++) {
			// The position runs from 0 to 1 and is then cubed, so alpha stays low over most of the
			// height and rises near the bottom; with 12 steps, step 6 gives (6/11)^3 ≈ 0.16, about
			// 37 of the 229 alpha.
			float v = i * 1.0f / (size - 1);
			v = (float)Math.pow(v, 3);
			colors[i] = Color.argb((int)(alpha * Math.max(0.0f, Math.min(1.0f, v))), red, green, blue);
		}

		// Start and end are both at x = 0 and run from y = 0 to y = height, so the gradient is
		// vertical; the factory builds a new shader each time the drawable is resized.
		ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
				// Distances as fractions of width or height.
			private final float startX = 0.0f,
				startY = 0.0f,
				endX = 0.0f,
				endY = 1.0f;
			
			@Override
			public final Shader resize(int width, int height) {
				return new LinearGradient(
					width * startX, 
					height * startY, 
					width * endX, 
					height * endY, 
					colors, 
					null, 
					Shader.TileMode.CLAMP);
			}};
		pd.setShaderFactory(shaderFactory);
        cache.put(cacheKey, pd);
		
		return pd;		
	}
}
