/*
 * Parcelable value with no fields. Writing adds nothing to the parcel and reading builds a fresh
 * empty instance, so every copy is empty.
 */
package com.talsalia.Daily.Exercises.Free;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public final AudioItem createFromParcel(Parcel parcel) {
            return new AudioItem();
        }

        @Override
        public final AudioItem[] newArray(int i) {
            return new AudioItem[i];
        }
    };

    private AudioItem() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
    }
}
