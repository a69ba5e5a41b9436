/*
 * Converts PlaceRequest to and from a Parcel in the safe-parcel format, with a nested PlaceFilter
 * as one of its fields. writeToParcel writes the version, filter, interval, priority and
 * expiration time under fixed ids inside a length-patched header. createPlaceRequest starts from
 * defaults, overwrites them with each field it finds, and only builds the request once it has read
 * exactly to the header's end.
 */
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Writes and reads PlaceRequest as a safe parcel; field ids 1000 and 2 to 5 must match in both
 * directions.
 */
public class PlaceRequestCreator implements Parcelable.Creator {
    static void writeToParcel(PlaceRequest request, Parcel dest, int flags) {
        int headerPosition = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1000, request.versionCode);
        // The caller's flags are passed on to the nested filter's own parcel write.
        SafeParcelWriter.writeParcelable(dest, 2, request.getFilter(), flags, false);
        SafeParcelWriter.writeLong(dest, 3, request.getInterval());
        SafeParcelWriter.writeInt(dest, 4, request.getPriority());
        SafeParcelWriter.writeLong(dest, 5, request.getExpirationTime());
        SafeParcelWriter.finishObjectHeader(dest, headerPosition);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return createPlaceRequest(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newPlaceRequestArray(size);
    }

    public PlaceRequest createPlaceRequest(Parcel in) {
        // Returns the absolute offset where this object's fields end, taken from the length in the
        // header.
        int end = SafeParcelReader.validateObjectHeader(in);
        int versionCode = 0;
        PlaceFilter placeFilter = null;
        // Defaults apply when a field is missing: PlaceRequest.DEFAULT_INTERVAL, priority 102, no
        // expiry (Long.MAX_VALUE).
        long interval = PlaceRequest.DEFAULT_INTERVAL;
        int priority = 102;
        long expirationTime = Long.MAX_VALUE;
        // Fields may arrive in any order; a later occurrence of the same id overwrites the earlier
        // value.
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1000:
                    versionCode = SafeParcelReader.readInt(in, header);
                    break;
                case 2:
                    // The nested filter is read through PlaceFilter.CREATOR, matching the
                    // flags-aware write in writeToParcel().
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
                    // Unrecognized ids are stepped over by their recorded size, so the loop keeps
                    // in step with the data.
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        // The request is built only when the read ends exactly at the header's end; stopping
        // anywhere else falls through to the exception.
        if (in.dataPosition() == end) {
            return new PlaceRequest(versionCode, placeFilter, interval, priority, expirationTime);
        }
        throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, in);
    }

    /**
     * Backs newArray; the Parcel framework uses it to size arrays of requests.
     */
    public PlaceRequest[] newPlaceRequestArray(int size) {
        return new PlaceRequest[size];
    }
}
