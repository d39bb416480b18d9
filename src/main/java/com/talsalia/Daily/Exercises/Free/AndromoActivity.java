package com.talsalia.Daily.Exercises.Free;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: applies the detail theme overlay, sets the content view, shows the
 * action bar with an Up arrow to the parent screen, and hands delayed ad loads on to the screen.
 */
public abstract class AndromoActivity extends FragmentActivity {

    /**
     * Tells whether a screen's parent, the first class of its parent class names, can be started.
     */
    public static class NavigationHelper {
        /**
         * Answers false when there are no parent names. Otherwise it is true only if the first
         * name resolves to an activity.
         */
        public boolean isParentReachable(AndromoActivity activity, String navigationStyle) {
            String[] parentClassNames = activity.getParentClassNamesArray();
            if (parentClassNames == null || parentClassNames.length == 0) {
                return false;
            }
            return parentIntent(activity, parentClassNames).resolveActivity(activity.getPackageManager()) != null;
        }
    }

    /**
     * Explicit intent: setClassName(Context, String) takes the package from the activity, so the
     * parent must be in this app.
     */
    private static Intent parentIntent(AndromoActivity activity, String[] parentClassNames) {
        return new Intent().setClassName(activity, parentClassNames[0]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before setContentView inflates any views, so they pick up the overlay. Passing
        // true lets its values replace the base theme's.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        if (getHandleCustomWindowColor()) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar, getTheme()));
        }
        setContentView();
        // Null when the theme has no action bar; then neither show, hide nor the Up arrow applies.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.show();
                // The Up arrow appears only when the subclass reports a reachable parent.
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                actionBar.hide();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on resume and cleared before pause, so notifyFinished only reaches the screen in
        // front.
        AdLoader.setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        AdLoader.setCurrentActivity(null);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // A subclass that makes isParentReachable true must return at least one parent name,
            // or index 0 throws. CLEAR_TOP returns to an existing parent instead of stacking a new
            // one.
            startActivity(parentIntent(this, getParentClassNamesArray()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /** Called once an interstitial has finished, when ads held back for it may be loaded. */
    public void onDelayedAdLoad() {
    }

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected boolean getHandleCustomWindowColor() {
        return true;
    }

    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    /**
     * Base screens have no parents: getParentClassNamesArray returns an empty array and this
     * returns false.
     */
    protected boolean isParentReachable() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();
}
