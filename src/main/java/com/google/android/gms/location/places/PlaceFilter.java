package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Which places a request wants; written and read as a safe parcel by zze.
 */
public final class PlaceFilter implements Parcelable {
    public static final zze CREATOR = new zze();

    final int a;
    final List<Integer> b;
    final boolean c;
    final List<zzj> d;
    final List<String> e;

    PlaceFilter(int versionCode, List<Integer> placeTypes, boolean requireOpenNow, List<String> placeIds,
                List<zzj> userData) {
        a = versionCode;
        b = placeTypes;
        c = requireOpenNow;
        d = userData;
        e = placeIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        zze.a(this, dest, flags);
    }
}
