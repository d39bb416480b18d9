package com.talsalia.Daily.Exercises.Free;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's own set-wallpaper screen, offered when no activity takes the "Set as" chooser.
 */
public final class ChooserFallback {
    private static Intent setWallpaperIntent() {
        return new Intent(Intent.ACTION_SET_WALLPAPER);
    }

    /** True when an activity on the device handles the system's set-wallpaper intent. */
    public static boolean isAvailable() {
        AndromoApplication app = AndromoApplication.getInstance();
        // Needs the application to exist. show does not check this itself.
        return setWallpaperIntent().resolveActivity(app.getPackageManager()) != null;
    }

    public static void show(Activity activity) {
        // Throws when no activity handles the intent, so call it only after isAvailable returns
        // true.
        activity.startActivity(setWallpaperIntent());
    }
}
