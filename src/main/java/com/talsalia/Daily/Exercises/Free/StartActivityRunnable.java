/*
 * Captures a context and an intent and calls startActivity with them when run, so the launch can
 * be deferred to whatever executes the runnable.
 */
package com.talsalia.Daily.Exercises.Free;

import android.content.Context;
import android.content.Intent;

public final class StartActivityRunnable implements Runnable {
	private final Context context;
	private final Intent intent;
	
	public StartActivityRunnable(Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
	}
	
	@Override
	public final void run() {
		context.startActivity(intent);
	}
}
