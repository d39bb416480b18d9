package com.talsalia.Daily.Exercises.Free;

import com.bumptech.glide.load.resource.c_2;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class SerializedPaletteDecoder implements com.bumptech.glide.load.e {
	/**
	 * Any failure, including a class-cast or class-not-found error from readObject, is rethrown as
	 * an IOException with the original cause attached.
	 */
	private static com.bumptech.glide.load.b.l<android.support.v7.d.b> readPalette(InputStream is) throws IOException {
		try {
			ObjectInputStream ois = new ObjectInputStream(is);
			SerializablePalette sp = (SerializablePalette)ois.readObject();
			return new c_2<>(sp.palette);
		} catch (Exception ex) {
			throw new IOException("Cannot read palette", ex);
		}
	}
	
	@Override
	public final com.bumptech.glide.load.b.l a(Object obj, int width, int height) throws IOException {
		return readPalette((InputStream)obj);
	}

	@Override
	public final String a() {
		return SerializedPaletteDecoder.class.getSimpleName();
	}
}
