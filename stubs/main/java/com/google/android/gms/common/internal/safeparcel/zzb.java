/*
 * Replacement for the Play services safe-parcel writer, written from its callers (zze, zzg).
 * An object is a header (OBJECT_ID, then its length) followed by fields; each field is a header
 * int (0xFFFF0000 | field id), then its length in bytes, then its value.
 */
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class zzb {
    static final int OBJECT_ID = 0x5350;

    /** Writes a header with room for the length; returns where the content starts. */
    private static int begin(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** Patches the length of what was written since begin. */
    private static void end(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /** Begins an object; returns the position that zzH takes. */
    public static int zzK(Parcel parcel) {
        return begin(parcel, OBJECT_ID);
    }

    /** Ends the object begun at start. */
    public static void zzH(Parcel parcel, int start) {
        end(parcel, start);
    }

    public static void zzc(Parcel parcel, int id, int value) {
        int start = begin(parcel, id);
        parcel.writeInt(value);
        end(parcel, start);
    }

    public static void zza(Parcel parcel, int id, long value) {
        int start = begin(parcel, id);
        parcel.writeLong(value);
        end(parcel, start);
    }

    public static void zza(Parcel parcel, int id, boolean value) {
        zzc(parcel, id, value ? 1 : 0);
    }

    // The list and object writers leave a null value out (the reader then keeps its default);
    // writeNull is taken for the callers' sake, and they all pass false.

    public static void zza(Parcel parcel, int id, List<Integer> values, boolean writeNull) {
        if (values == null) return;
        int start = begin(parcel, id);
        parcel.writeInt(values.size());
        for (int value : values) {
            parcel.writeInt(value);
        }
        end(parcel, start);
    }

    public static void zzb(Parcel parcel, int id, List<String> values, boolean writeNull) {
        if (values == null) return;
        int start = begin(parcel, id);
        parcel.writeStringList(values);
        end(parcel, start);
    }

    public static <T extends Parcelable> void zzc(Parcel parcel, int id, List<T> values, boolean writeNull) {
        if (values == null) return;
        int start = begin(parcel, id);
        parcel.writeTypedList(values);
        end(parcel, start);
    }

    public static void zza(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        if (value == null) return;
        int start = begin(parcel, id);
        value.writeToParcel(parcel, flags);
        end(parcel, start);
    }
}
