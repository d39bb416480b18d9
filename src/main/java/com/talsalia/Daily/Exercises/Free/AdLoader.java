package com.talsalia.Daily.Exercises.Free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

/**
 * Puts the app's ad helpers to work: the banner helper on a screen's ad layout, and the AdMob
 * interstitial in front of a screen that the launcher opens.
 */
public final class AdLoader {
    /** Default shared preference that records the user's consent to personalized ads. */
    static final String PERSONALIZED_ADS_CONSENT_KEY = "personalized_ads_consent";

    /**
     * Kept for the whole process. loadBanner hides the layout whenever this helper's canShow,
     * canShowIn or showIn answers false.
     */
    private static final BannerHelperBase bannerHelper = new NoOpBannerHelper();
    private static InterstitialHelperBase interstitialHelper;
    /**
     * Weak, so a screen held here can still be collected. It starts empty, so notifyFinished does
     * nothing before any screen resumes.
     */
    private static WeakReference<AndromoActivity> currentActivity = new WeakReference<>(null);

    /** Shows a banner in the layout when the helper can; otherwise the layout takes no room. */
    public static void loadBanner(Activity activity, LinearLayout adLayout, AdSettings.Placement placement) {
        // Short-circuits: showIn runs only after canShow and canShowIn both pass. It is given an
        // inset of 0 dips.
        boolean shown = bannerHelper.canShow() && bannerHelper.canShowIn(activity, adLayout)
                && bannerHelper.showIn(activity, adLayout, 0);
        adLayout.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * Created on first use and kept for the process, so the unit id is read once, from the first
     * context passed in.
     */
    private static InterstitialHelperBase getInterstitialHelper(Context context) {
        if (interstitialHelper == null) {
            interstitialHelper = new AdMobInterstitialHelper(context.getString(R.string.admob_interstitial_unit_id));
        }
        return interstitialHelper;
    }

    /** Asks the interstitial helper to load an ad. */
    public static void loadInterstitial(Activity activity) {
        getInterstitialHelper(activity).tryShow(activity);
    }

    /** Starts the screen after the interstitial, or at once when no ad is ready. */
    public static void startActivityAfterInterstitial(Activity activity, Intent intent) {
        getInterstitialHelper(activity).showOrRun(new StartActivityRunnable(activity, intent));
    }

    static void setCurrentActivity(AndromoActivity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    /** An interstitial has finished: the screen in front may now load the ads it held back. */
    public static void notifyFinished() {
        // Null when the screen was collected or was cleared in onPause; then no screen is told.
        AndromoActivity activity = currentActivity.get();
        if (activity != null) {
            activity.onDelayedAdLoad();
        }
    }

    /** False until the user's consent to personalized ads is recorded. */
    public static boolean hasPersonalizedAdsConsent() {
        // Reads through the application instance, so AndromoApplication.onCreate must have run
        // before this is called.
        return PreferenceManager.getDefaultSharedPreferences(AndromoApplication.getInstance())
                .getBoolean(PERSONALIZED_ADS_CONSENT_KEY, false);
    }
}
