package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place request: a filter, how often to update, a priority and an expiry; written and read as a
 * safe parcel by PlaceRequestCreator.
 */
public final class PlaceRequest implements Parcelable {
    /**
     * Also used by PlaceRequestCreator to read a nested PlaceRequest.
     */
    public static final PlaceRequestCreator CREATOR = new PlaceRequestCreator();
    /** The default interval: one hour, in ms. */
    static final long DEFAULT_INTERVAL = 60 * 60 * 1000L;

    /**
     * Written as field 1000; it is 0 when a parcel lacked that field.
     */
    final int versionCode;
    private final PlaceFilter _filter;
    private final long _interval;
    private final int _priority;
    private final long _expirationTime;

    /**
     * Nothing is checked: filter may be null, and interval, priority and expiry are stored as
     * given.
     */
    PlaceRequest(int versionCode, PlaceFilter filter, long interval, int priority, long expirationTime) {
        this.versionCode = versionCode;
        _filter = filter;
        _interval = interval;
        _priority = priority;
        _expirationTime = expirationTime;
    }

    public PlaceFilter getFilter() {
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
        PlaceRequestCreator.writeToParcel(this, dest, flags);
    }
}
