package com.talsalia.Daily.Exercises.Free;

/**
 * Stores and returns a palette keyed by list position.
 */
public interface PaletteMap {
	android.support.v7.d.b getPalette(int position);
	void setPalette(int position, android.support.v7.d.b value);
}
