/*
 * Contract that AdLoader.loadBanner drives in order: canShow, then canShowIn for the layout, then
 * showIn with zero inset, stopping at the first false.
 */
package com.talsalia.Daily.Exercises.Free;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a banner in a screen's ad layout.
 */
public abstract class BannerHelperBase {
    protected abstract boolean canShow();

    protected abstract int getHeight();

    protected abstract boolean canShowIn(Activity activity, View view);

    public abstract boolean showIn(Activity activity, ViewGroup viewGroup, int insetDips);
}
