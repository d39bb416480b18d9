/*
 * Launches the main screen under Robolectric and checks the interstitial request it makes, read
 * through InterstitialAd.getLastRequest, against recorded consent and the remote switch, then that
 * tapping a gallery opens it directly when no ad is ready.
 */
package com.talsalia.Daily.Exercises.Free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @After
    public void tearDown() {
        // RemoteConfig is a process-wide singleton, so entries put by one test would otherwise
        // carry into the next.
        RemoteConfig.getInstance().networkEnabled.clear();
    }

    private static Activity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    private static void assertOpensGalleryAtOnce(Activity launcher) {
        ((ListView) launcher.findViewById(R.id.gallery_list)).performItemClick(null, 2, 2);
        assertEquals(Gallery94829_Content.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launcherAsksForANonPersonalizedInterstitialAndOpensTheGalleryWhenNoneIsReady() {
        AdRequest before = InterstitialAd.getLastRequest();
        Activity launcher = launch();
        AdRequest request = InterstitialAd.getLastRequest();
        // A different object than before the launch shows the launcher made a fresh request.
        assertNotSame(before, request);
        // With no consent recorded, the AdMob extras carry npa set to "1", asking for
        // non-personalized ads.
        assertEquals("1", request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertOpensGalleryAtOnce(launcher);
    }

    @Test
    public void recordedConsentAsksForPersonalizedAds() {
        // commit writes synchronously, so the consent is in place before the launcher builds its
        // request.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(AdLoader.PERSONALIZED_ADS_CONSENT_KEY, true).commit();
        launch();
        // With consent the request carries no AdMob extras bundle at all.
        assertNull(InterstitialAd.getLastRequest().getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    public void remoteConfigTurnsAdMobOff() {
        RemoteConfig.getInstance().networkEnabled.put("admob", false);
        AdRequest before = InterstitialAd.getLastRequest();
        Activity launcher = launch();
        // The last request is unchanged: with AdMob switched off no ad is requested, yet the
        // gallery still opens.
        assertSame(before, InterstitialAd.getLastRequest());
        assertOpensGalleryAtOnce(launcher);
    }
}
