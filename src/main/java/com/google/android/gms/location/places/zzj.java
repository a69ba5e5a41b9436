/*
 * Wraps one string as a Parcelable. writeToParcel writes only that string and CREATOR reads it
 * back with readString, so the write and the read must stay in step.
 */
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a PlaceFilter's field 4; it carries a single string.
 */
public final class zzj implements Parcelable {
    public static final Parcelable.Creator<zzj> CREATOR = new Parcelable.Creator<zzj>() {
        @Override
        public zzj createFromParcel(Parcel source) {
            return new zzj(source.readString());
        }

        @Override
        public zzj[] newArray(int size) {
            return new zzj[size];
        }
    };

    /**
     * May be null, since Parcel's writeString and readString both carry null.
     */
    final String a;

    zzj(String value) {
        a = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(a);
    }
}
