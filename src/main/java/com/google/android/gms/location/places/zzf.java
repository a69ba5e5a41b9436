package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place request: a filter, how often to update, a priority and an expiry; written and read as a
 * safe parcel by zzg.
 */
public final class zzf implements Parcelable {
    public static final zzg CREATOR = new zzg();
    /** The default interval: one hour, in ms. */
    static final long a = 60 * 60 * 1000L;

    final int b;
    private final PlaceFilter _filter;
    private final long _interval;
    private final int _priority;
    private final long _expirationTime;

    zzf(int versionCode, PlaceFilter filter, long interval, int priority, long expirationTime) {
        b = versionCode;
        _filter = filter;
        _interval = interval;
        _priority = priority;
        _expirationTime = expirationTime;
    }

    public PlaceFilter zzpH() {
        return _filter;
    }

    public long getInterval() {
        return _interval;
    }

    public int getPriority() {
        return _priority;
    }

    public long getExpirationTime() {
        return _expirationTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        zzg.a(this, dest, flags);
    }
}
