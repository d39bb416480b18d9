/*
 * Keeps a process-wide request code in an AtomicInteger and persists it in the default shared
 * preferences under last_request_code. loadRequestCode restores the saved value only while the
 * counter is still 0, or seeds it from the clock when nothing is stored. saveRequestCode writes
 * the value only when it differs from the last one saved.
 */
package com.talsalia.Daily.Exercises.Free;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.concurrent.atomic.AtomicInteger;

public final class RequestCodeGenerator {
	private static final AtomicInteger requestCode = new AtomicInteger(0);
	private static int lastSavedCode = 0;
	
	public static void loadRequestCode(Context context) {
		if (requestCode.get() == 0) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			if (prefs != null) {
				int savedCode = prefs.getInt("last_request_code", 0);

				if (savedCode != 0) {
					requestCode.set(savedCode);
					return;
				}

				// The int cast keeps the low 32 bits of the millisecond clock, so the seed can be
				// negative.
				int newCode = (int)(System.currentTimeMillis() & 0xFFFFFFFF);
				requestCode.set(newCode);
			}
		}
	}

	public static void saveRequestCode(Context context) {
		if (requestCode.get() != lastSavedCode) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			if (prefs != null) {
				// A 0 is bumped to 1 before saving, because loadRequestCode reads a stored 0 as
				// meaning no code was saved.
				if (requestCode.get() == 0)
					requestCode.incrementAndGet();
				prefs.edit().putInt("last_request_code", requestCode.get()).apply();
				lastSavedCode = requestCode.get();
			}
		}
	}
}
