package com.Welbelia.WallDecor.app1.ads;

/**
 * Where on a screen an ad is shown.
 */
public enum AdPlacement {
    /**
     * The one placement screens pass to AdManager.loadAd.
     */
    CONTENT
}
