package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class, which SDK 35 lacks, so
 * WallpaperManager fails to load in tests (robolectric issue 11520). Its name alone is needed.
 */
public final class WallpaperDescription {
}
