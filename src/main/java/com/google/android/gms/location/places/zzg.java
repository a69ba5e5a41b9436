package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zzb;

/**
 * Writes and reads zzf as a safe parcel; field ids 1000 and 2 to 5 must match in both directions.
 */
public class zzg implements Parcelable.Creator {
    static void a(zzf request, Parcel dest, int flags) {
        int headerPosition = zzb.zzK(dest);
        zzb.zzc(dest, 1000, request.b);
        zzb.zza(dest, 2, request.zzpH(), flags, false);
        zzb.zza(dest, 3, request.getInterval());
        zzb.zzc(dest, 4, request.getPriority());
        zzb.zza(dest, 5, request.getExpirationTime());
        zzb.zzH(dest, headerPosition);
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
        int end = zza.zzJ(in);
        int versionCode = 0;
        PlaceFilter placeFilter = null;
        // Defaults apply when a field is missing: zzf.a interval, priority 102, no expiry
        // (Long.MAX_VALUE).
        long interval = zzf.a;
        int priority = 102;
        long expirationTime = Long.MAX_VALUE;
        while (in.dataPosition() < end) {
            int header = zza.zzI(in);
            switch (zza.zzaP(header)) {
                case 1000:
                    versionCode = zza.zzg(in, header);
                    break;
                case 2:
                    // The nested filter is read through PlaceFilter.CREATOR, matching the
                    // flags-aware write in a().
                    placeFilter = (PlaceFilter) zza.zza(in, header, PlaceFilter.CREATOR);
                    break;
                case 3:
                    interval = zza.zzi(in, header);
                    break;
                case 4:
                    priority = zza.zzg(in, header);
                    break;
                case 5:
                    expirationTime = zza.zzi(in, header);
                    break;
                default:
                    zza.zzb(in, header);
                    break;
            }
        }
        // The object is only built when the reader stopped exactly at the declared end.
        if (in.dataPosition() == end) {
            return new zzf(versionCode, placeFilter, interval, priority, expirationTime);
        }
        throw new zza.zza("Overread allowed size end=" + end, in);
    }

    public zzf[] zzfE(int size) {
        return new zzf[size];
    }
}
