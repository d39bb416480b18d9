/*
 * Receives a generated palette, either on its own or with the view and list position it belongs
 * to.
 */
package com.talsalia.Daily.Exercises.Free;

import android.support.v7.graphics.Palette;
import android.view.View;

public interface PaletteListener {
	void onPaletteReady(Palette palette, View view, int listPosition);
	void onPaletteReady(Palette palette);
}
