package com.talsalia.Daily.Exercises.Free;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class SerializedPaletteEncoder implements com.bumptech.glide.load.f {
	/**
	 * Wraps the palette in SerializablePalette and writes it with Java serialization; false is
	 * returned on an I/O failure, and the stream is flushed but not closed.
	 */
	private static boolean writePalette(com.bumptech.glide.load.b.l<android.support.v7.d.b> data, OutputStream os) {
		SerializablePalette sp = new SerializablePalette(data.a());

		try {
			ObjectOutputStream oos = new ObjectOutputStream(os);
			oos.writeObject(sp);
			oos.flush();
			return true;
		} catch (IOException ioe) {
			return false;
		}
	}
	
	@Override
	public final boolean a(Object obj, OutputStream os) {
		return writePalette((com.bumptech.glide.load.b.l<android.support.v7.d.b>) obj, os);
	}

	@Override
	public final String a() {
		return SerializedPaletteEncoder.class.getSimpleName();
	}
}
