package com.talsalia.Daily.Exercises.Free;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The map links each target's descriptive key to the target object, covering the six library
 * targets and the eight custom ones; targets with equal fields share a key and the later put wins.
 */
final class SerializablePalette implements Serializable {
	private static final Map<String, android.support.v7.d.c> swatchKeys = new HashMap<>();;
	android.support.v7.d.b palette;
	
	static {
		swatchKeys.put(describeSwatch(android.support.v7.d.c.b), android.support.v7.d.c.b);
		swatchKeys.put(describeSwatch(android.support.v7.d.c.a), android.support.v7.d.c.a);
		swatchKeys.put(describeSwatch(android.support.v7.d.c.c), android.support.v7.d.c.c);
		swatchKeys.put(describeSwatch(android.support.v7.d.c.e), android.support.v7.d.c.e);
		swatchKeys.put(describeSwatch(android.support.v7.d.c.f), android.support.v7.d.c.f);
		swatchKeys.put(describeSwatch(android.support.v7.d.c.d), android.support.v7.d.c.d);
		swatchKeys.put(describeSwatch(PaletteTargets.FIRST), PaletteTargets.FIRST);
		swatchKeys.put(describeSwatch(PaletteTargets.SECOND), PaletteTargets.SECOND);
		swatchKeys.put(describeSwatch(PaletteTargets.THIRD), PaletteTargets.THIRD);
		swatchKeys.put(describeSwatch(PaletteTargets.FOURTH), PaletteTargets.FOURTH);
		swatchKeys.put(describeSwatch(PaletteTargets.FIFTH), PaletteTargets.FIFTH);
		swatchKeys.put(describeSwatch(PaletteTargets.SIXTH), PaletteTargets.SIXTH);
		swatchKeys.put(describeSwatch(PaletteTargets.SEVENTH), PaletteTargets.SEVENTH);
		swatchKeys.put(describeSwatch(PaletteTargets.EIGHTH), PaletteTargets.EIGHTH);	
	}
	
	public SerializablePalette(android.support.v7.d.b palette) {
		this.palette = palette;
	}

	// Builds a lookup key from the target's fields.
	private static String describeSwatch(android.support.v7.d.c swatch) {
		return new StringBuilder()
			.append(swatch.j)
			.append('_')
			.append(swatch.i[2])
			.append('_')
			.append(swatch.i[1])
			.append('_')
			.append(swatch.h[0])
			.append('_')
			.append(swatch.h[1])
			.append('_')
			.append(swatch.h[2])
			.append('_')
			.append(swatch.i[0])
			.append('_')
			.append(swatch.g[0])
			.append('_')
			.append(swatch.g[1])
			.append('_')
			.append(swatch.g[2])
			.toString();
	}

	/**
	 * Writes the swatches, then each target by its key with the index of its swatch (-1 for none).
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		List<android.support.v7.d.b.Swatch> swatches = palette.a;
		out.writeInt(swatches.size());
		for (android.support.v7.d.b.Swatch swatch : swatches) {
			out.writeInt(swatch.getRgb());
			out.writeInt(swatch.getPopulation());
		}
		List<android.support.v7.d.c> targets = palette.getTargets();
		out.writeInt(targets.size());
		for (android.support.v7.d.c target : targets) {
			out.writeUTF(describeSwatch(target));
			out.writeInt(swatches.indexOf(palette.getSwatchForTarget(target)));
		}
	}

	/**
	 * Reads what writeObject wrote, putting each swatch back under the target object that its key
	 * names.
	 */
	private void readObject(ObjectInputStream in) throws IOException {
		int swatchCount = in.readInt();
		List<android.support.v7.d.b.Swatch> swatches = new ArrayList<>(swatchCount);
		for (int i = 0; i < swatchCount; i++) {
			swatches.add(new android.support.v7.d.b.Swatch(in.readInt(), in.readInt()));
		}
		int targetCount = in.readInt();
		Map<android.support.v7.d.c, android.support.v7.d.b.Swatch> selected = new LinkedHashMap<>();
		for (int i = 0; i < targetCount; i++) {
			android.support.v7.d.c target = swatchKeys.get(in.readUTF());
			int index = in.readInt();
			selected.put(target, index < 0 ? null : swatches.get(index));
		}
		palette = new android.support.v7.d.b(swatches, selected);
	}
}
