package android.app.wallpaper;

/**
 * Stand-in for an Android 16 (SDK 36) class that Robolectric 4.18.1's WallpaperManager shadow names in
 * a method signature; the SDK 35 runtime lacks it, so without this the shadow can't load. Never used.
 */
public final class WallpaperDescription {
}
