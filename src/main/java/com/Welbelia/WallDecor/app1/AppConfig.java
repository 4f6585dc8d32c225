package com.Welbelia.WallDecor.app1;

import android.content.Context;

/**
 * Values the app declares.
 */
public final class AppConfig {
    /** The theme the app declares in its manifest. */
    public static int getThemeId(Context context) {
        // Zero when the manifest's application element names no theme.
        return context.getApplicationInfo().theme;
    }
}
