/*
 * Sets a view to GONE when the animation it listens to ends; start and repeat events are ignored.
 */
package com.talsalia.Daily.Exercises.Free;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class AnimationEndHider implements Animation.AnimationListener {
	/**
	 * Held weakly so the listener does not keep the view alive; once the view has been collected,
	 * onAnimationEnd does nothing.
	 */
	final WeakReference<View> viewRef;
	final int endVisibility;

	public AnimationEndHider(View view) {
		viewRef = new WeakReference<>(view);
		endVisibility = View.GONE;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		View view = viewRef.get();
		if (view != null)
			view.setVisibility(endVisibility);
		}

	@Override
	public final void onAnimationRepeat(Animation animation) {}
	@Override
	public final void onAnimationStart(Animation animation) {}
}
