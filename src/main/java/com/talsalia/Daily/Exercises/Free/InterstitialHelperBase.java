/*
 * Base for interstitial ad helpers: a caller passes the action to run after the ad, and subclasses
 * report load state through getState and isReady. The action runs at once when no ad is loaded,
 * one is still loading or it is not ready; otherwise it waits until the subclass calls
 * finishWithDismiss or finishWithFailure, and these paths tell AdLoader the flow is over. The
 * class also holds static audio playback state that a nested receiver updates from broadcasts.
 */
package com.talsalia.Daily.Exercises.Free;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

    boolean isActive = true;
    private Runnable pendingAction;

    public final boolean showOrRun(Runnable action)
    {
        // Stored first so the finish methods can run it later; runPendingAction clears it after
        // running, so a stored action runs at most once.
        pendingAction = action;
        if (getState() == AdTypes.NOT_LOADED) {
            runPendingAction();
            AdLoader.notifyFinished();
        }

        boolean showing = isReady();
        if (!showing || getState() == AdTypes.LOADING) {
            runPendingAction();
            AdLoader.notifyFinished();
        }
        // True means the ad is ready and the action is left pending for a finish call.
        return showing;
    }

    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected abstract boolean tryShow(Activity activity);

    protected abstract void requestLoad();

    protected abstract boolean isLoaded();
    protected abstract boolean isReady();
    protected abstract int getState();
    protected abstract boolean isFinished();

    protected final void finishWithDismiss()
    {
        // A dismissed or failed ad runs the deferred action; any other state only notifies
        // AdLoader.
        if (getState() == AdTypes.DISMISSED || getState() == AdTypes.FAILED) runPendingAction();
        AdLoader.notifyFinished();
    }

    protected final void finishWithFailure()
    {
        // Only a failed state runs the deferred action here; AdLoader is notified either way.
        if (getState() == AdTypes.FAILED) runPendingAction();
        AdLoader.notifyFinished();
    }

    public String getFallbackKey()
    {
        return "developer_forgot_about_this_one";
    }

    /**
     * Static, so shared by every helper and read and written by AudioServiceReceiver without an
     * instance.
     */
    static AudioItem currentAudioItem;
    static boolean isPaused;
    static Context context;
    static AudioServiceReceiver audioServiceReceiver;
    static android.support.v4.content.LocalBroadcastManager localBroadcastManager;

    public static class AudioServiceReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action;
            if (intent != null)
            {
                action = intent.getAction();
                if ("".equals(action))
                {
                    String intentState = intent.getStringExtra("");
                    // When a Paused state arrives while isPaused is set, the item carried in the
                    // intent becomes the current item and isPaused is cleared; every other state
                    // is ignored.
                    switch (AudioService.PlaybackState.valueOf(intentState))
                    {
                        case Paused:
                        {
                            if (isPaused)
                            {
                                currentAudioItem = intent.getParcelableExtra("");
                                isPaused = false;
                            }
                            break;
                        }
                        default:
                        {
                            break;
                        }
                    }
                }
            }

        }
    }

}
