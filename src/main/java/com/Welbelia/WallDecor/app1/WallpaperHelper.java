package com.Welbelia.WallDecor.app1;

import android.app.Activity;
import android.content.Intent;

/**
 * Where a wallpaper goes when no app takes the "set as" chooser.
 */
public final class WallpaperHelper {
    /** Whether the "set as" chooser is used below API 9; those devices set the stream instead. */
    public static boolean supportsSetAs() {
        return false;
    }

    /** Whether the system has a wallpaper picker. */
    public static boolean canHandleFallback() {
        // Checked first because startActivity throws ActivityNotFoundException when no app handles
        // the intent.
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(AndromoApplication.getInstance().getPackageManager()) != null;
    }

    /** Opens the system's wallpaper picker. */
    public static void handleFallback(Activity activity) {
        // Call only after canHandleFallback returns true; otherwise startActivity throws.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
