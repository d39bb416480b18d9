/*
 * Stand-in for the support library's ActivityCompat: the runtime-permission calls that support-v4 r7
 * lacks. It replaces r7's class and hands on to the Activity's own permission calls.
 */
package android.support.v4.app;

import android.app.Activity;

/**
 * Unlike the support library, no API-level check.
 */
public class ActivityCompat {
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
