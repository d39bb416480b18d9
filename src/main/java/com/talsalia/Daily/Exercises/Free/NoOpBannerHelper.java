/*
 * Banner helper that never shows anything: every check reports false, the height is 0, and showIn
 * declines without touching the given view group.
 */
package com.talsalia.Daily.Exercises.Free;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class NoOpBannerHelper extends BannerHelperBase {
	
	@Override
	protected final boolean canShow() { return false; }
	@Override
	protected final int getHeight() { return 0; }
	@Override
	protected final boolean canShowIn(Activity activity, View view) { return false; }
	@Override
	public final boolean showIn(Activity activity, ViewGroup vg, int insetDips) { return false; }

	
}
