/*
 * Interstitial helper that does nothing: it never loads, is never ready or finished, reports state
 * AdTypes.NONE, and declines every show request.
 */
package com.talsalia.Daily.Exercises.Free;

import android.app.Activity;

public final class NoOpInterstitialHelper extends InterstitialHelperBase {
	
	@Override
	protected final boolean isFinished() { return false; }
	@Override
	protected final boolean isLoaded() { return false;  }
	@Override
	protected final int getState() { return AdTypes.NONE; }
	@Override
	protected final void requestLoad() { }
	@Override
	protected final boolean isReady() { return false; }
	@Override
	protected final boolean tryShow(Activity activity) { return false; }

}
