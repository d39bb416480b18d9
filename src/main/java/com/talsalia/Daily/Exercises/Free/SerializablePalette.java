/*
 * Java-serializable wrapper that writes a Palette as its swatches, followed by a text key for each
 * target and the index of the swatch chosen for it. Reading looks each key up in the static
 * targetKeys table, which is built once from the six standard targets and the eight custom
 * PaletteTargets. As a result, the rebuilt palette holds those same Target instances rather than
 * copies. The field palette is replaced by readObject, and the decoder reads it from there.
 */
package com.talsalia.Daily.Exercises.Free;

import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Target;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SerializablePalette implements Serializable {
	/**
	 * Maps each key string produced by describeTarget to its Target instance.
	 */
	private static final Map<String, Target> targetKeys = new HashMap<>();
	Palette palette;
	
	static {
		targetKeys.put(describeTarget(Target.VIBRANT), Target.VIBRANT);
		targetKeys.put(describeTarget(Target.LIGHT_VIBRANT), Target.LIGHT_VIBRANT);
		targetKeys.put(describeTarget(Target.DARK_VIBRANT), Target.DARK_VIBRANT);
		targetKeys.put(describeTarget(Target.MUTED), Target.MUTED);
		targetKeys.put(describeTarget(Target.DARK_MUTED), Target.DARK_MUTED);
		targetKeys.put(describeTarget(Target.LIGHT_MUTED), Target.LIGHT_MUTED);
		targetKeys.put(describeTarget(PaletteTargets.FIRST), PaletteTargets.FIRST);
		targetKeys.put(describeTarget(PaletteTargets.SECOND), PaletteTargets.SECOND);
		targetKeys.put(describeTarget(PaletteTargets.THIRD), PaletteTargets.THIRD);
		targetKeys.put(describeTarget(PaletteTargets.FOURTH), PaletteTargets.FOURTH);
		targetKeys.put(describeTarget(PaletteTargets.FIFTH), PaletteTargets.FIFTH);
		targetKeys.put(describeTarget(PaletteTargets.SIXTH), PaletteTargets.SIXTH);
		targetKeys.put(describeTarget(PaletteTargets.SEVENTH), PaletteTargets.SEVENTH);
		targetKeys.put(describeTarget(PaletteTargets.EIGHTH), PaletteTargets.EIGHTH);	
	}
	
	public SerializablePalette(Palette palette) {
		this.palette = palette;
	}

	// Builds a lookup key from the target's fields.
	private static String describeTarget(Target target) {
		// Joins the exclusive flag and nine weight, lightness and saturation values with
		// underscores. Two targets with equal settings produce the same key, so the later put in
		// the static table replaces the earlier one.
		return new StringBuilder()
			.append(target.isExclusive())
			.append('_')
			.append(target.getPopulationWeight())
			.append('_')
			.append(target.getLightnessWeight())
			.append('_')
			.append(target.getMinimumLightness())
			.append('_')
			.append(target.getTargetLightness())
			.append('_')
			.append(target.getMaximumLightness())
			.append('_')
			.append(target.getSaturationWeight())
			.append('_')
			.append(target.getMinimumSaturation())
			.append('_')
			.append(target.getTargetSaturation())
			.append('_')
			.append(target.getMaximumSaturation())
			.toString();
	}

	/**
	 * Writes the swatches, then each target by its key with the index of its swatch (-1 for none).
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Layout: the swatch count, then the rgb and population of each swatch, then the target
		// count and one key/index pair per target.
		List<Palette.Swatch> swatches = palette.getSwatches();
		out.writeInt(swatches.size());
		for (Palette.Swatch swatch : swatches) {
			out.writeInt(swatch.getRgb());
			out.writeInt(swatch.getPopulation());
		}
		List<Target> targets = palette.getTargets();
		out.writeInt(targets.size());
		for (Target target : targets) {
			out.writeUTF(describeTarget(target));
			// indexOf returns -1 when the target has no swatch, because the list holds no null;
			// readObject turns -1 back into null.
			out.writeInt(swatches.indexOf(palette.getSwatchForTarget(target)));
		}
	}

	/**
	 * Reads what writeObject wrote, putting each swatch back under the target object that its key
	 * names.
	 */
	private void readObject(ObjectInputStream in) throws IOException {
		// Reads in exactly the order writeObject wrote. The two readInt calls in the Swatch
		// constructor are evaluated left to right, so rgb comes before population.
		int swatchCount = in.readInt();
		List<Palette.Swatch> swatches = new ArrayList<>(swatchCount);
		for (int i = 0; i < swatchCount; i++) {
			swatches.add(new Palette.Swatch(in.readInt(), in.readInt()));
		}
		int targetCount = in.readInt();
		// LinkedHashMap keeps the targets in the order they were written.
		Map<Target, Palette.Swatch> selected = new LinkedHashMap<>();
		for (int i = 0; i < targetCount; i++) {
			// A key that is not in targetKeys yields a null target.
			Target target = targetKeys.get(in.readUTF());
			int index = in.readInt();
			// For example, an index of 2 picks the third swatch read above, and -1 stores null.
			selected.put(target, index < 0 ? null : swatches.get(index));
		}
		palette = new Palette(swatches, selected);
	}
}
