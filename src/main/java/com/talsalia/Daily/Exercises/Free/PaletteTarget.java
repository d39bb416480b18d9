package com.talsalia.Daily.Exercises.Free;

import android.graphics.drawable.Drawable;

/**
 * A Glide target that hands a decoded palette to the listener.
 */
public final class PaletteTarget extends com.bumptech.glide.f.b.a_2 {
	PaletteListener listener;
	private final int height, width;
	
	public PaletteTarget(PaletteListener listener) {
		// Integer.MIN_VALUE is passed as both width and height and is what the size check in
		// a(callback) tests.
		this(listener, Integer.MIN_VALUE);
	}	
	
	private PaletteTarget(PaletteListener listener, int size) {
		this.listener = listener;

		height = width = size;
	}	
	
	@Override
	public final void a(com.bumptech.glide.f.b.g callback) {
		// The callback gets the stored size only when the check passes; otherwise an exception is
		// thrown and no size is delivered.
		if (com.bumptech.glide.h.h.a(width, height))
			callback.a(width, height);
		else
			throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL," +
					" but given width: " + width + " and height: " + height + ", either provide dimensions in the" +
					" constructor or call override()");
	}
	
	@Override
	public final void a(Exception e, Drawable drawable) {
		super.a(e, drawable);
	}

	@Override
	public final void a(Object obj, com.bumptech.glide.f.a.c animation) {
		android.support.v7.d.b palette = (android.support.v7.d.b)obj;

		// A null listener makes the result be dropped silently.
		if (listener != null) 
			listener.onPaletteReady(palette);
	}
	
	@Override
	public final void b(Drawable drawable) {
		super.b(drawable);
	}
}
