package android.app.wallpaper;

/**
 * An Android 16 class that Robolectric's wallpaper shadow names in its methods; without it,
 * WallpaperManager cannot be used on Android 15 at all. Nothing here creates one.
 */
public final class WallpaperDescription {
}
