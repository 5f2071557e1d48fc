// Host fix, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class
// in its method signatures, and the SDK 35 android-all lacks it, so WallpaperManager could not load.
// An empty class lets the shadow load; nothing on SDK 35 creates or reads one.
package android.app.wallpaper;

public final class WallpaperDescription {
}
