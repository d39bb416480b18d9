/*
 * An interstitial helper that never shows an ad: its state is NONE, loading, readiness and
 * completion all report false, tryShow declines, and requestLoad is empty.
 */
package com.talsalia.Daily.Exercises.Free;

import android.app.Activity;

public final class NullInterstitialHelperC extends InterstitialHelperBase {
    @Override protected final boolean tryShow(Activity activity) {
        return false;
    }

    @Override protected final boolean isLoaded() {
        return false;
    }

    @Override protected final int getState() {
        return AdTypes.NONE;
    }

    @Override protected final boolean isFinished() {
        return false;
    }

    @Override protected final boolean isReady() {
        return false;
    }

    @Override protected final void requestLoad() {
    }
}
