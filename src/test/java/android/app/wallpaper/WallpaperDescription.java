package android.app.wallpaper;

/**
 * Host fix, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class,
 * which the SDK 35 jar lacks, so WallpaperManager fails to load without it. Nothing uses it.
 */
public final class WallpaperDescription {
}
