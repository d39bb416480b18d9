/*
 * Stores palettes and looks them up by integer list position.
 */
package com.talsalia.Daily.Exercises.Free;

import android.support.v7.graphics.Palette;

public interface PaletteMap {
	Palette getPalette(int position);
	void setPalette(int position, Palette value);
}
