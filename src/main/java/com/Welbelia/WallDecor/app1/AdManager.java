package com.Welbelia.WallDecor.app1;

import android.app.Activity;
import android.widget.LinearLayout;

import com.Welbelia.WallDecor.app1.ads.AdNetwork;
import com.Welbelia.WallDecor.app1.ads.AdPlacement;

/**
 * Puts the ad network's banner into a screen's ad layout, and shows its interstitial before a
 * screen is launched.
 */
public final class AdManager {
    private static final InterstitialHelperBase interstitial = new AdNetwork.Interstitial();
    /**
     * The screen whose interstitial is pending; onInterstitialFinished clears it so that screen
     * reloads its ads once.
     */
    static AndromoActivity launchingActivity;

    public static void loadAd(Activity activity, LinearLayout layout) {
        // Clearing first keeps exactly one banner in the layout; a reload replaces the old banner
        // instead of adding a second.
        layout.removeAllViews();
        layout.addView(AdNetwork.createBanner(activity));
    }

    public static void loadAd(Activity activity, LinearLayout layout, AdPlacement placement) {
        loadAd(activity, layout);
    }

    static void showInterstitial(AndromoActivity activity, Runnable action) {
        launchingActivity = activity;
        interstitial.show(action);
    }

    /** Lets the screen that launched load its ads again. */
    public static void onInterstitialFinished() {
        // Read and cleared before the call, so a second finish callback finds null and reloads
        // nothing.
        AndromoActivity activity = launchingActivity;
        launchingActivity = null;
        if (activity != null) {
            activity.onDelayedAdLoad();
        }
    }
}
