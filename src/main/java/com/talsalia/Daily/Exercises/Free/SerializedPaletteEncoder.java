/*
 * Glide encoder that wraps the resource's Palette in a SerializablePalette and writes it with Java
 * serialization, reporting success as a boolean.
 */
package com.talsalia.Daily.Exercises.Free;

import android.support.v7.graphics.Palette;

import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class SerializedPaletteEncoder implements ResourceEncoder<Palette> {
	private static boolean writePalette(Resource<Palette> data, OutputStream os) {
		SerializablePalette sp = new SerializablePalette(data.get());

		try {
			ObjectOutputStream oos = new ObjectOutputStream(os);
			oos.writeObject(sp);
			// Flushing pushes the buffered object data into os. The stream is not closed, so the
			// caller keeps ownership of os, and a write error returns false instead of throwing.
			oos.flush();
			return true;
		} catch (IOException ioe) {
			return false;
		}
	}
	
	@Override
	public final boolean encode(Resource<Palette> resource, OutputStream os) {
		return writePalette(resource, os);
	}

	@Override
	public final String getId() {
		return SerializedPaletteEncoder.class.getSimpleName();
	}
}
