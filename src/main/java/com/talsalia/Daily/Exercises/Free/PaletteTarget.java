/*
 * Glide target that hands a loaded Palette to the listener's single-argument callback and does
 * nothing with views, placeholders or animations. It reports a fixed size to Glide instead of
 * measuring a view.
 */
package com.talsalia.Daily.Exercises.Free;

import android.graphics.drawable.Drawable;
import android.support.v7.graphics.Palette;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.util.Util;

public final class PaletteTarget extends BaseTarget<Palette> {
	/**
	 * Not final, so code in the package may replace or clear it; onResourceReady copes with null.
	 */
	PaletteListener listener;
	private final int height, width;
	
	public PaletteTarget(PaletteListener listener) {
		// Integer.MIN_VALUE is passed as both width and height and is what the size check in
		// getSize(callback) tests.
		this(listener, Integer.MIN_VALUE);
	}	
	
	private PaletteTarget(PaletteListener listener, int size) {
		this.listener = listener;

		height = width = size;
	}	
	
	@Override
	public final void getSize(SizeReadyCallback callback) {
		// The check passes only for positive sizes or Glide's SIZE_ORIGINAL, which is
		// Integer.MIN_VALUE. Through the public constructor both values are that constant, so the
		// callback fires at once at the original size and the throw is not reached.
		if (Util.isValidDimensions(width, height))
			callback.onSizeReady(width, height);
		else
			throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL," +
					" but given width: " + width + " and height: " + height + ", either provide dimensions in the" +
					" constructor or call override()");
	}
	
	@Override
	public final void onLoadFailed(Exception e, Drawable drawable) {
		super.onLoadFailed(e, drawable);
	}

	@Override
	public final void onResourceReady(Palette palette, GlideAnimation<? super Palette> animation) {
		// A null listener means the palette is dropped without any notice.
		if (listener != null) 
			listener.onPaletteReady(palette);
	}
	
	@Override
	public final void onLoadStarted(Drawable drawable) {
		super.onLoadStarted(drawable);
	}
}
