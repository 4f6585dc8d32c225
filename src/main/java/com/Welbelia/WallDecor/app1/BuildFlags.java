package com.Welbelia.WallDecor.app1;

/**
 * Features switched on or off in this build.
 */
public final class BuildFlags {
    public static boolean isWallpaperDisabled() {
        // Wallpaper features stay enabled in this build.
        return false;
    }
}
