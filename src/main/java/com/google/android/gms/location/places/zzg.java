package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Writes and reads zzf as a safe parcel; field ids 1000 and 2 to 5 must match in both directions.
 */
public class zzg implements Parcelable.Creator {
    static void a(zzf request, Parcel dest, int flags) {
        int headerPosition = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1000, request.b);
        SafeParcelWriter.writeParcelable(dest, 2, request.zzpH(), flags, false);
        SafeParcelWriter.writeLong(dest, 3, request.getInterval());
        SafeParcelWriter.writeInt(dest, 4, request.getPriority());
        SafeParcelWriter.writeLong(dest, 5, request.getExpirationTime());
        SafeParcelWriter.finishObjectHeader(dest, headerPosition);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return zzdC(in);
    }

    @Override
    public Object[] newArray(int size) {
        return zzfE(size);
    }

    public zzf zzdC(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        int versionCode = 0;
        PlaceFilter placeFilter = null;
        // Defaults apply when a field is missing: zzf.a interval, priority 102, no expiry
        // (Long.MAX_VALUE).
        long interval = zzf.a;
        int priority = 102;
        long expirationTime = Long.MAX_VALUE;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1000:
                    versionCode = SafeParcelReader.readInt(in, header);
                    break;
                case 2:
                    // The nested filter is read through PlaceFilter.CREATOR, matching the
                    // flags-aware write in a().
                    placeFilter = (PlaceFilter) SafeParcelReader.createParcelable(in, header, PlaceFilter.CREATOR);
                    break;
                case 3:
                    interval = SafeParcelReader.readLong(in, header);
                    break;
                case 4:
                    priority = SafeParcelReader.readInt(in, header);
                    break;
                case 5:
                    expirationTime = SafeParcelReader.readLong(in, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        // The object is only built when the reader stopped exactly at the declared end.
        if (in.dataPosition() == end) {
            return new zzf(versionCode, placeFilter, interval, priority, expirationTime);
        }
        throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, in);
    }

    public zzf[] zzfE(int size) {
        return new zzf[size];
    }
}
