package android.app.wallpaper;

/**
 * Test support, not the app's code: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class in its
 * methods, and SDK 35's android-all lacks it, so the shadow (and with it every WallpaperManager) would fail to load.
 * Nothing uses it on SDK 35.
 */
public final class WallpaperDescription {
}
