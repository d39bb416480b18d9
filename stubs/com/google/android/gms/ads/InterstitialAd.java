/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd (the ads SDK is not served here and is not
 * rebuilt). It never fills an ad: each load ends, on the main thread, with the listener hearing
 * onAdFailedToLoad(ERROR_CODE_NO_FILL). The last request is kept for tests to read.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private static AdRequest lastRequest;

    private AdListener listener;
    private boolean loading;

    public InterstitialAd(Context context) {
    }

    public static AdRequest getLastRequest() {
        return lastRequest;
    }

    /**
     * Ignored; the ads SDK needs this set before loadAd and throws if set twice.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        lastRequest = request;
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
