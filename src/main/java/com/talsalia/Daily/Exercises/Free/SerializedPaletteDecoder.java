/*
 * Glide decoder that reads one SerializablePalette object from the stream with Java serialization
 * and returns the Palette it holds; width and height are ignored.
 */
package com.talsalia.Daily.Exercises.Free;

import android.support.v7.graphics.Palette;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class SerializedPaletteDecoder implements ResourceDecoder<InputStream, Palette> {
	private static Resource<Palette> readPalette(InputStream is) throws IOException {
		try {
			ObjectInputStream ois = new ObjectInputStream(is);
			SerializablePalette sp = (SerializablePalette)ois.readObject();
			return new SimpleResource<>(sp.palette);
		} catch (Exception ex) {
			// Any failure, including a wrong class in the cast, is rethrown as an IOException with
			// the cause attached, since that is the only exception decode declares.
			throw new IOException("Cannot read palette", ex);
		}
	}
	
	@Override
	public final Resource<Palette> decode(InputStream source, int width, int height) throws IOException {
		return readPalette(source);
	}

	@Override
	public final String getId() {
		return SerializedPaletteDecoder.class.getSimpleName();
	}
}
