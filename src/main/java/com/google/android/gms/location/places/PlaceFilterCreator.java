/*
 * Converts PlaceFilter to and from a Parcel in the safe-parcel format. writeToParcel reserves an
 * object header, writes each field tagged with an id, then patches the header's length.
 * createPlaceFilter reads tagged fields until the header's end offset and dispatches on each id.
 * The Parcelable.Creator methods delegate to createPlaceFilter and newPlaceFilterArray.
 */
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;

/**
 * Writes and reads PlaceFilter as a safe parcel; field ids must match between writeToParcel() and
 * createPlaceFilter().
 */
public class PlaceFilterCreator implements Parcelable.Creator {
    static void writeToParcel(PlaceFilter filter, Parcel parcel, int flags) {
        // Reserves a header whose length is patched by finishObjectHeader once all fields are written.
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        // Field order in the stream is free, because the reader matches fields by id rather than
        // by position.
        SafeParcelWriter.writeIntegerList(parcel, 1, filter.placeTypes, false);
        SafeParcelWriter.writeInt(parcel, 1000, filter.versionCode);
        SafeParcelWriter.writeBoolean(parcel, 3, filter.requireOpenNow);
        SafeParcelWriter.writeTypedList(parcel, 4, filter.userData, false);
        SafeParcelWriter.writeStringList(parcel, 6, filter.placeIds, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createPlaceFilter(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newPlaceFilterArray(size);
    }

    public PlaceFilter createPlaceFilter(Parcel parcel) {
        // A field missing from the parcel leaves its local at null, false or 0, and that value
        // goes to the constructor.
        ArrayList field4List = null;
        boolean flag = false;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList field6List = null;
        ArrayList field1List = null;
        int versionCode = 0;
        // end is the offset that validateObjectHeader derived from the header's length, so the
        // loop stops at the close of this object.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                default:
                    // Skipping by the header's size keeps the position aligned, so fields written
                    // under unrecognized ids don't break the read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                case 1:
                    field1List = SafeParcelReader.createIntegerList(parcel, header);
                    break;
                case 3:
                    flag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    // Field 4 holds the typed list written from userData, rebuilt element by
                    // element with zzj.CREATOR.
                    field4List = SafeParcelReader.createTypedList(parcel, header, zzj.CREATOR);
                    break;
                case 6:
                    field6List = SafeParcelReader.createStringList(parcel, header);
                    break;
                case 1000:
                    versionCode = SafeParcelReader.readInt(parcel, header);
            }
        }
        // A field read that ran past the recorded end means the data and header disagree, so the
        // parse fails instead of returning a partial object.
        if (parcel.dataPosition() != end)
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        // Constructor order differs from id order: field 1 is placeTypes, field 3 is
        // requireOpenNow, field 6 is placeIds and field 4 is userData.
        return new PlaceFilter(versionCode, field1List, flag, field6List, field4List);
    }

    public PlaceFilter[] newPlaceFilterArray(int size) {
        return new PlaceFilter[size];
    }
}
