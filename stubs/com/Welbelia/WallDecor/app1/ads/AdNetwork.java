// Stand-in for the ad network's SDK, which is not rebuilt: a plain banner view, and an
// interstitial that never has an ad, so the action waiting behind it runs at once.
package com.Welbelia.WallDecor.app1.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.Welbelia.WallDecor.app1.InterstitialHelperBase;
import com.Welbelia.WallDecor.app1.PendingActionMode;

public final class AdNetwork {
    public static View createBanner(Context context) {
        TextView banner = new TextView(context);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setTextColor(Color.BLACK);
        return banner;
    }

    public static final class Interstitial extends InterstitialHelperBase {
        @Override
        protected boolean canShowAd() {
            return false;
        }

        @Override
        protected int getState() {
            return PendingActionMode.AFTER_SHOW;
        }

        @Override
        protected boolean isEnabled() {
            return true;
        }

        @Override
        protected boolean isLoaded() {
            return false;
        }

        @Override
        protected void loadAd() {
            // No ad ever comes.
        }

        @Override
        protected boolean showAd(Activity activity) {
            return false;
        }
    }
}
