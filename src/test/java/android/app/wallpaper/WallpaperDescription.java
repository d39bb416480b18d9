/*
 * Test-only placeholder for an SDK 36 class. Robolectric 4.18.1's ShadowWallpaperManager names it in
 * its method signatures, so on SDK 35 (whose android-all lacks it) WallpaperManager cannot be
 * initialised without it. Nothing in the app uses it.
 */
package android.app.wallpaper;

/**
 * Needs only to exist under this name; none of its members are read.
 */
public final class WallpaperDescription {
}
