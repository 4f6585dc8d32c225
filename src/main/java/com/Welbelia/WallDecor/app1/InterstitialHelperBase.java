/*
 * Base class for interstitial ad helpers; it decides when a caller's pending action runs relative
 * to the ad. show stores the action and runs it at once, after show, or on a dismiss callback,
 * depending on the mode from getState and whether canShowAd allows an ad. Each of those paths
 * reports completion through AdManager.onInterstitialFinished.
 */
package com.Welbelia.WallDecor.app1;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
	/**
	 * Static fields, so all helper instances share them; the receiver fills currentAudioItem.
	 */
	static AudioItem currentAudioItem;
	static boolean awaitingAudioItem;
	static Context appContext;
	static AudioServiceReceiver audioServiceReceiver;

	boolean adEnabled = true;

	/**
	 * Never calls showAd itself; it returns what canShowAd reports. Because runPendingAction
	 * clears the action after running it, an action runs at most once even when more than one
	 * branch reaches it.
	 */
	public final boolean show(Runnable pendingActionP) {
		boolean retVal = false;

		pendingAction = pendingActionP;

		if (getState() == PendingActionMode.IMMEDIATE) {
			runPendingAction();
			AdManager.onInterstitialFinished();
		}

		retVal = canShowAd();
		if (!retVal || getState() == PendingActionMode.AFTER_SHOW) {
			runPendingAction();
			AdManager.onInterstitialFinished();
		}
		
		return retVal;
	}
	
	public static class AudioServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Enum.valueOf throws when the state extra is missing or names no PlaybackState
			// constant. Only Paused does any work: it stores the item while awaitingAudioItem is
			// set, then clears the flag.
			if ((intent != null) && "".equals(intent.getAction())) {
				String data = intent.getStringExtra("");
				switch (AudioService.PlaybackState.valueOf(data)) {
				case Playing:
				case Stopped:
				case Preparing:
					break;
				case Paused:
					if (awaitingAudioItem) {
						currentAudioItem = intent.getParcelableExtra("");
						awaitingAudioItem = false;
					}
					break;
				default:
					break;
				}
			}
		}
    }
    
    private Runnable pendingAction;
	
	private void runPendingAction() {
		if (pendingAction != null) {
			pendingAction.run();
			pendingAction = null;
		}
	}
	
	protected abstract boolean canShowAd();
	protected abstract int getState();
	protected abstract boolean isEnabled();
	protected abstract boolean isLoaded();
	protected abstract void loadAd();
	protected abstract boolean showAd(Activity activity);
		
	protected void onDismissed() {
	}

	/**
	 * Runs the action in the ON_DISMISS and ON_ANY_CALLBACK modes; dismissIfShown runs it only in
	 * ON_ANY_CALLBACK. Both always report the interstitial as finished.
	 */
	protected final void dismissIfNotShown() {
		if (getState() == PendingActionMode.ON_DISMISS || getState() == PendingActionMode.ON_ANY_CALLBACK) {
			runPendingAction();
		}
		AdManager.onInterstitialFinished();
	}

	protected final void dismissIfShown() {
		if (getState() == PendingActionMode.ON_ANY_CALLBACK) {
			runPendingAction();
		}
		AdManager.onInterstitialFinished();
	}
}
