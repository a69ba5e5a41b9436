/*
 * Replacement for the Play services safe-parcel reader, written from its callers (zze, zzg); it
 * reads what zzb writes. Each field reader leaves the parcel at the end of the field.
 */
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class zza extends SafeParcelErrors {

    /** Reads a field's header. */
    public static int zzI(Parcel parcel) {
        return parcel.readInt();
    }

    /** The field id that a header carries. */
    public static int zzaP(int header) {
        return header & 0xFFFF;
    }

    /** Reads an object's header; returns where the object ends. */
    public static int zzJ(Parcel parcel) {
        int header = zzI(parcel);
        if (zzaP(header) != zzb.OBJECT_ID) {
            throw new zza("Expected object header, got 0x" + Integer.toHexString(header), parcel);
        }
        int end = fieldEnd(parcel);
        if (end < parcel.dataPosition() || end > parcel.dataSize()) {
            throw new zza("Size read is invalid start=" + parcel.dataPosition() + " end=" + end, parcel);
        }
        return end;
    }

    /** Skips a field. */
    public static void zzb(Parcel parcel, int header) {
        parcel.setDataPosition(fieldEnd(parcel));
    }

    /** Reads a fixed-size field's length and checks it. */
    private static void expect(Parcel parcel, int header, int size) {
        int length = parcel.readInt();
        if (length != size) {
            throw new zza("Expected size " + size + " got " + length + " for field " + zzaP(header), parcel);
        }
    }

    public static int zzg(Parcel parcel, int header) {
        expect(parcel, header, 4);
        return parcel.readInt();
    }

    public static long zzi(Parcel parcel, int header) {
        expect(parcel, header, 8);
        return parcel.readLong();
    }

    public static boolean zzc(Parcel parcel, int header) {
        return zzg(parcel, header) != 0;
    }

    /** Reads a field's length; returns where the field ends. */
    private static int fieldEnd(Parcel parcel) {
        int length = parcel.readInt();
        return parcel.dataPosition() + length;
    }

    public static ArrayList<Integer> zzB(Parcel parcel, int header) {
        int end = fieldEnd(parcel);
        int count = parcel.readInt();
        ArrayList<Integer> values = new ArrayList<Integer>(count);
        for (int i = 0; i < count; ++i) {
            values.add(parcel.readInt());
        }
        parcel.setDataPosition(end);
        return values;
    }

    public static ArrayList<String> zzC(Parcel parcel, int header) {
        int end = fieldEnd(parcel);
        ArrayList<String> values = parcel.createStringArrayList();
        parcel.setDataPosition(end);
        return values;
    }

    public static <T> ArrayList<T> zzc(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int end = fieldEnd(parcel);
        ArrayList<T> values = parcel.createTypedArrayList(creator);
        parcel.setDataPosition(end);
        return values;
    }

    public static <T> T zza(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int end = fieldEnd(parcel);
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(end);
        return value;
    }
}
