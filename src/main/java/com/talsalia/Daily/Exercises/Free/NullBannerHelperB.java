/*
 * A banner placeholder that always declines: canShow and canShowIn return false, getHeight returns
 * zero, and showIn returns false and leaves the supplied view group as it is.
 */
package com.talsalia.Daily.Exercises.Free;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class NullBannerHelperB extends BannerHelperBase {
    @Override protected final boolean canShow() {
        return false;
    }

    @Override protected final boolean canShowIn(Activity activity, View view) {
        return false;
    }

    @Override protected final int getHeight() {
        return 0;
    }

    @Override public final boolean showIn(Activity activity, ViewGroup group, int i) {
        return false;
    }
}
