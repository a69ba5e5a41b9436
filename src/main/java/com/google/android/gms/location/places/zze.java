package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zzb;

import java.util.ArrayList;

/**
 * Writes and reads PlaceFilter as a safe parcel; field ids must match between a() and zzdB().
 */
public class zze implements Parcelable.Creator {
    static void a(PlaceFilter filter, Parcel parcel, int flags) {
        // Reserves a header whose length is patched by zzH once all fields are written.
        int headerPosition = zzb.zzK(parcel);
        zzb.zza(parcel, 1, filter.b, false);
        zzb.zzc(parcel, 1000, filter.a);
        zzb.zza(parcel, 3, filter.c);
        zzb.zzc(parcel, 4, filter.d, false);
        zzb.zzb(parcel, 6, filter.e, false);
        zzb.zzH(parcel, headerPosition);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return zzdB(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return zzfC(size);
    }

    public PlaceFilter zzdB(Parcel parcel) {
        ArrayList field4List = null;
        boolean flag = false;
        int end = zza.zzJ(parcel);
        ArrayList field6List = null;
        ArrayList field1List = null;
        int versionCode = 0;
        // Fields may arrive in any order; unknown ids are skipped, so newer writers stay readable.
        while (parcel.dataPosition() < end) {
            int header = zza.zzI(parcel);
            switch (zza.zzaP(header)) {
                default:
                    zza.zzb(parcel, header);
                    break;
                case 1:
                    field1List = zza.zzB(parcel, header);
                    break;
                case 3:
                    flag = zza.zzc(parcel, header);
                    break;
                case 4:
                    field4List = zza.zzc(parcel, header, zzj.CREATOR);
                    break;
                case 6:
                    field6List = zza.zzC(parcel, header);
                    break;
                case 1000:
                    versionCode = zza.zzg(parcel, header);
            }
        }
        // Reading past the declared end means a field's length disagreed with the header.
        if (parcel.dataPosition() != end)
            throw new zza.zza("Overread allowed size end=" + end, parcel);
        // Fields absent from the parcel keep their defaults: null lists, false, version 0.
        return new PlaceFilter(versionCode, field1List, flag, field6List, field4List);
    }

    public PlaceFilter[] zzfC(int size) {
        return new PlaceFilter[size];
    }
}
