package com.Welbelia.WallDecor.app1;

/**
 * When an interstitial runs the action waiting behind it.
 */
public final class PendingActionMode {
    /**
     * These are plain ints that an interstitial returns from getState(), not an enum.
     */
    public static final int IMMEDIATE = 0;
    public static final int AFTER_SHOW = 1;
    public static final int ON_DISMISS = 2;
    public static final int ON_ANY_CALLBACK = 3;
}
