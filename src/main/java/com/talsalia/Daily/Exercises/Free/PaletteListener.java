package com.talsalia.Daily.Exercises.Free;

import android.view.View;

/**
 * The overload with a view and position serves list items; the other serves a single result.
 */
public interface PaletteListener {
	void onPaletteReady(android.support.v7.d.b palette, View view, int listPosition);
	void onPaletteReady(android.support.v7.d.b palette);
}
