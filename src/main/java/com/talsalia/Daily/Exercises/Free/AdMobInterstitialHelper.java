/*
 * Drives one AdMob interstitial at a time. tryShow builds an ad request and starts loading a new
 * InterstitialAd, isFinished reports when that ad has loaded, and isReady shows it. The listener
 * reports back to the base class through finishWithDismiss when the ad closes, or through
 * finishWithFailure when loading fails, and clears the held ad in both cases. The remote
 * configuration flag keyed "admob" gates both loading and showing, and requestLoad drops any held
 * ad so the next tryShow starts fresh.
 */
package com.talsalia.Daily.Exercises.Free;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AdMobInterstitialHelper extends InterstitialHelperBase {
    /**
     * Ad unit id given to every InterstitialAd that tryShow creates.
     */
    String adUnitId;
    /**
     * The ad currently loading or loaded. It is null before the first tryShow, after a close or a
     * failed load, and after requestLoad.
     */
    InterstitialAd interstitial;

    public AdMobInterstitialHelper(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Adds each id in devices as a test device and returns the same builder. A null builder or an
     * empty list is passed back unchanged.
     */
    private static AdRequest.Builder addTestDevices(AdRequest.Builder builder, List<String> devices) {
        if(builder != null && !devices.isEmpty()) {
            int i = 0;
            while(i < devices.size()) {
                builder.addTestDevice(devices.get(i));
                ++i;
            }
        }

        return builder;
    }

    /**
     * The same key that isLoaded looks up in the remote network flags.
     */
    @Override public final String getFallbackKey() {
        return "admob";
    }

    /**
     * Starts a new load only when an activity is given, the network is enabled, and no earlier ad
     * is still loading. It returns true in every case, so the result does not tell whether a load
     * began; the outcome shows up later through isFinished or the listener.
     */
    @Override protected final boolean tryShow(Activity context) {
        AdRequest request;
        List<String> testDevices;
        Bundle extras;
        if(context != null && this.isLoaded() && (this.interstitial == null || !this.interstitial.isLoading())) {
            testDevices = Arrays.asList("C3A07D917FB812C0D983BB0E8D5D9AF5", "54ECB63777CA3A9837821C6F65597541", "39AC1E0681DF6192A1296E1C7D59C841", "EE6ADD045A3DB3B101625D6445959A80", "62D023E4E59CB4BA182D1FE9D285D0E5", "227AC149C3E11155016989EEA03C7765", "40D0E80D3564CD8BAB1502DD480FCC84", "E478379C828DDE4B9ED70FA2DF3EA108", "C51A0605F37ACDBBE2B50644DF698F1B");
            AdRequest.Builder builder = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            builder = AdMobInterstitialHelper.addTestDevices(builder, testDevices);
            if(!"".isEmpty()) {
                testDevices = new ArrayList<>();
                List<String> extraDevices = !"".isEmpty() ? Arrays.asList("".split("\\s*,\\s*")) : testDevices;
                builder = AdMobInterstitialHelper.addTestDevices(builder, extraDevices);
            }
            // Ask for non-personalized ads when personalized ads are not allowed
            if(!AdLoader.hasPersonalizedAdsConsent()) {
                extras = new Bundle();
                extras.putString("npa", "1");
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }

            request = builder.build();
            // Each call builds a new InterstitialAd on the application context, replacing whatever
            // instance was held before.
            this.interstitial = new InterstitialAd(context.getApplicationContext());
            this.interstitial.setAdUnitId(this.adUnitId);
            this.interstitial.setAdListener(new AdListener() {
                @Override
                public final void onAdClosed() {
                    // Clearing the held ad makes isFinished and isReady return false until the
                    // next tryShow. The shared static context in the base class is also cleared
                    // before the dismissal is reported.
                    AdMobInterstitialHelper.this.interstitial = null;
                    InterstitialHelperBase.context = null;
                    AdMobInterstitialHelper.this.finishWithDismiss();
                }

                @Override
                public final void onAdFailedToLoad(int errorCode) {
                    "${andromo.ads.interstitial.andromo.admob.pool.id}".equals(AdMobInterstitialHelper.this.adUnitId);
                    // Dropping the failed ad lets the next tryShow pass its loading check and
                    // start over before the failure is reported.
                    AdMobInterstitialHelper.this.interstitial = null;
                    AdMobInterstitialHelper.this.finishWithFailure();
                }

                @Override
                public final void onAdLoaded() {
                    "${andromo.ads.interstitial.andromo.admob.pool.id}".equals(AdMobInterstitialHelper.this.adUnitId);
                }

                @Override
                public final void onAdOpened() {
                    "${andromo.ads.interstitial.andromo.admob.pool.id}".equals(AdMobInterstitialHelper.this.adUnitId);
                }
            });
            // Loading is asynchronous, and its results arrive only through the listener above.
            this.interstitial.loadAd(request);
        }

        return true;
    }

    /**
     * A missing entry counts as enabled. For example, no "admob" key returns true, while an entry
     * of false returns false.
     */
    @Override protected final boolean isLoaded() {
        Boolean enabled = RemoteConfig.getInstance().networkEnabled.get("admob");
        if(enabled == null) {
            return true;
        }

        return enabled;
    }

    @Override protected final int getState() {
        return AdTypes.ADMOB;
    }

    /**
     * True once the held ad has loaded and has not yet been closed, failed or discarded.
     */
    @Override protected final boolean isFinished() {
        return this.interstitial != null && this.interstitial.isLoaded();
    }

    /**
     * Shows the ad and returns true only when the network is enabled and the held ad has loaded;
     * otherwise it returns false without showing anything.
     */
    @Override protected final boolean isReady() {
        if(this.isLoaded()) {
            new StringBuilder("showInterstitial - AdMob unitID").append(this.adUnitId);
            if(this.interstitial != null && this.interstitial.isLoaded()) {
                this.interstitial.show();
                return true;
            }
        }

        return false;
    }

    /**
     * Discards the held ad without closing it, so the next tryShow creates a new one.
     */
    @Override protected final void requestLoad() {
        if(this.interstitial != null) {
            this.interstitial = null;
        }
    }
}
