/*
 * Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class, which
 * android-all 35 lacks; without it getSystemService(WALLPAPER_SERVICE) fails.
 */
package android.app.wallpaper;

/**
 * Empty on purpose: only the class name has to resolve.
 */
public final class WallpaperDescription {
}
