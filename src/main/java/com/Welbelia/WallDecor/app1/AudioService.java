package com.Welbelia.WallDecor.app1;

/**
 * The audio player's states, as its broadcasts name them.
 */
public class AudioService {
    /**
     * Constant names match the state strings the broadcasts carry, such as "Paused".
     */
    public enum PlaybackState {
        Playing, Paused, Stopped, Preparing
    }
}
