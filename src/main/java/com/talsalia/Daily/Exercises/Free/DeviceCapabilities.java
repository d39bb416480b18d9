package com.talsalia.Daily.Exercises.Free;

import android.app.WallpaperManager;

/**
 * What the device can do, as the galleries need to know it.
 */
public final class DeviceCapabilities {
    /** True where the device has no wallpaper or does not let this app set it. */
    public static boolean isWallpaperUnsupported() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(AndromoApplication.getInstance());
        // Either check failing counts as unsupported. Needs the application instance.
        return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
    }
}
