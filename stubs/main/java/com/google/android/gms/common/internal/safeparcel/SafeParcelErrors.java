/*
 * Part of the safe-parcel replacement: holds zza's parse exception, which zza inherits, since a
 * member class cannot be named like the class that encloses it.
 */
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

public class SafeParcelErrors {

    /** A safe parcel that does not parse. */
    public static class zza extends RuntimeException {
        public zza(String message, Parcel parcel) {
            super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
        }
    }
}
