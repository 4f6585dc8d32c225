package com.Welbelia.WallDecor.app1;

import android.content.Intent;

/**
 * Starts a screen once the interstitial before it is over.
 */
public final class ActivityLauncher {
    public static void launch(final AndromoActivity activity, final Intent intent) {
        // The intent is started only inside the action the interstitial runs, so when the screen
        // opens depends on that interstitial's mode.
        AdManager.showInterstitial(activity, new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
