/*
 * A Parcelable with no fields. writeToParcel writes nothing, and CREATOR returns a new, empty item
 * for each read, so an item rebuilt from a parcel is always a fresh blank instance.
 */
package com.Welbelia.WallDecor.app1;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The item the audio player broadcasts.
 */
public class AudioItem implements Parcelable {
    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because the item writes no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
