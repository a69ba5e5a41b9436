/*
 * Final fields hold a place filter's parts: wanted place type ids, an open-now flag, place ids and
 * zzj entries. CREATOR rebuilds it through the package-private constructor, and writeToParcel
 * passes the object to the static PlaceFilterCreator.writeToParcel.
 */
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Which places a request wants; written and read as a safe parcel by PlaceFilterCreator.
 */
public final class PlaceFilter implements Parcelable {
    public static final PlaceFilterCreator CREATOR = new PlaceFilterCreator();

    final int versionCode;
    final List<Integer> placeTypes;
    final boolean requireOpenNow;
    final List<zzj> userData;
    final List<String> placeIds;

    /**
     * Argument order differs from field order: placeIds comes before userData here, so callers
     * must pass them in this order.
     */
    PlaceFilter(int versionCode, List<Integer> placeTypes, boolean requireOpenNow, List<String> placeIds,
                List<zzj> userData) {
        this.versionCode = versionCode;
        this.placeTypes = placeTypes;
        this.requireOpenNow = requireOpenNow;
        this.userData = userData;
        this.placeIds = placeIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        PlaceFilterCreator.writeToParcel(this, dest, flags);
    }
}
