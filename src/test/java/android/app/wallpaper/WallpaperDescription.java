// Host fix for Robolectric 4.18.1 on SDK 35: its WallpaperManager shadow names this API 36 class in its
// method signatures, and the SDK 35 framework jar lacks it, so WallpaperManager could not load at all.
// Nothing uses it; it only has to exist.
package android.app.wallpaper;

/**
 * Empty and final: only the fully qualified type name under android.app.wallpaper has to resolve.
 */
public final class WallpaperDescription {
}
