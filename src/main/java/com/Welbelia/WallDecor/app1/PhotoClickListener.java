package com.Welbelia.WallDecor.app1;

/**
 * Told when a photo of a gallery grid is tapped.
 */
public interface PhotoClickListener {
    /**
     * position is the photo's index in the gallery grid.
     */
    void onPhotoClick(int position);
}
