/*
 * Tests ad handling on a Gallery42503 screen under Robolectric. Reloading the ad layout replaces
 * its single banner. An interstitial runs its waiting action exactly once in each
 * PendingActionMode, whether or not an ad is shown. The audio receiver acts only on a Paused
 * broadcast while an item is awaited. The Interstitial stub fixes the mode and whether an ad
 * exists.
 */
package com.Welbelia.WallDecor.app1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /** An interstitial whose mode and ad the test sets. */
    static class Interstitial extends InterstitialHelperBase {
        /**
         * One of the PendingActionMode values; it decides when the action waiting behind the ad
         * runs.
         */
        final int state;
        final boolean hasAd;

        Interstitial(int state, boolean hasAd) {
            this.state = state;
            this.hasAd = hasAd;
        }

        @Override protected boolean canShowAd() { return hasAd; }
        @Override protected int getState() { return state; }
        @Override protected boolean isEnabled() { return true; }
        @Override protected boolean isLoaded() { return hasAd; }
        @Override protected void loadAd() { }
        @Override protected boolean showAd(Activity activity) { return hasAd; }
    }

    private Gallery42503 screen;
    private int runs;
    private final Runnable action = () -> runs++;

    @Before
    public void setUp() throws Exception {
        Screens.reset();
        screen = Robolectric.setupActivity(Gallery42503.class);
    }

    private View banner() {
        LinearLayout ads = (LinearLayout) screen.findViewById(R.id.contentAdLayout);
        // Every check asserts that the layout holds exactly one child, so a reload must replace
        // the banner rather than add a second one.
        assertEquals(1, ads.getChildCount());
        return ads.getChildAt(0);
    }

    /** Shows the interstitial for the screen; the calls after it are the ad's callbacks. */
    private Interstitial show(int state, boolean hasAd) {
        runs = 0;
        // The stub's show() is called directly, not through AdManager.showInterstitial, so the
        // launching screen is set by hand. That lets the test check that the screen reloads its
        // banner.
        AdManager.launchingActivity = screen;
        Interstitial interstitial = new Interstitial(state, hasAd);
        assertEquals(hasAd, interstitial.show(action));
        return interstitial;
    }

    @Test
    public void aScreenHoldsOneBannerAtATime() {
        View first = banner();
        AdManager.loadAd(screen, (LinearLayout) screen.findViewById(R.id.contentAdLayout));
        // loadAd empties the layout before adding, so the new banner is a different view and the
        // count stays at one.
        assertNotSame(first, banner());
    }

    @Test
    public void theActionRunsOnceInEveryModeAndTheScreenReloadsItsAd() {
        for (int state : new int[] { PendingActionMode.IMMEDIATE, PendingActionMode.AFTER_SHOW,
                PendingActionMode.ON_DISMISS, PendingActionMode.ON_ANY_CALLBACK }) {
            View before = banner();
            // With no ad, every mode runs the action at once. A later dismissIfNotShown must not
            // run it again, yet it must still give the screen a new banner.
            Interstitial noAd = show(state, false);
            assertEquals(1, runs);
            noAd.dismissIfNotShown();
            assertEquals(1, runs);
            assertNotSame(before, banner());
        }
        // With an ad, IMMEDIATE and AFTER_SHOW run the action as soon as show() succeeds.
        for (int state : new int[] { PendingActionMode.IMMEDIATE, PendingActionMode.AFTER_SHOW }) {
            show(state, true);
            assertEquals(1, runs);
        }

        Interstitial onDismiss = show(PendingActionMode.ON_DISMISS, true);
        assertEquals(0, runs);
        // In ON_DISMISS mode, dismissIfShown does not run the action; only dismissIfNotShown does.
        onDismiss.dismissIfShown();
        assertEquals(0, runs);
        View before = banner();
        // launchingActivity is set again, so the banner reload can be checked on this callback
        // whatever the first dismissal left there.
        AdManager.launchingActivity = screen;
        onDismiss.dismissIfNotShown();
        assertEquals(1, runs);
        assertNotSame(before, banner());

        Interstitial onAny = show(PendingActionMode.ON_ANY_CALLBACK, true);
        assertEquals(0, runs);
        // Two callbacks in a row still run the action only once.
        onAny.dismissIfShown();
        onAny.dismissIfNotShown();
        assertEquals(1, runs);
    }

    @Test
    public void theAudioReceiverTakesTheFirstPausedBroadcastOnly() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        AudioItem earlier = new AudioItem();
        InterstitialHelperBase.currentAudioItem = earlier;
        InterstitialHelperBase.awaitingAudioItem = true;
        // Any state other than Paused leaves both static fields untouched.
        for (String state : new String[] { "Playing", "Preparing", "Stopped" }) {
            receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", state));
        }
        assertTrue(InterstitialHelperBase.awaitingAudioItem);
        assertSame(earlier, InterstitialHelperBase.currentAudioItem);
        // The item's extra has the same (hidden) name as the state's, so this broadcast carries none.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", "Paused"));
        assertFalse(InterstitialHelperBase.awaitingAudioItem);
        assertNull(InterstitialHelperBase.currentAudioItem);
        // With nothing awaited any more, another Paused broadcast leaves the held item alone.
        InterstitialHelperBase.currentAudioItem = earlier;
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", "Paused"));
        assertSame(earlier, InterstitialHelperBase.currentAudioItem);
    }
}
