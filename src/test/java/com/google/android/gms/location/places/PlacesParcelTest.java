/*
 * Robolectric tests of three things: a PlaceRequest and its PlaceFilter survive a round trip
 * through one parcel; the request reader skips a field id it does not know and keeps defaults for
 * fields it never sees; and the filter reader throws when a field's stated length runs past the
 * object's end.
 */
package com.google.android.gms.location.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlacesParcelTest {

    @Test
    public void requestWithFilterComesBack() {
        PlaceFilter filter = new PlaceFilter(1, Arrays.asList(7, 9), true, Arrays.asList("place-a"),
                Arrays.asList(new zzj("user-1")));
        Parcel parcel = Parcel.obtain();
        // The filter is written into the same parcel as the request, so one read back checks both
        // creators.
        new PlaceRequest(2, filter, 5000L, 100, 123456789L).writeToParcel(parcel, 0);
        // Rewinds so the reader starts at the object header.
        parcel.setDataPosition(0);
        PlaceRequest request = (PlaceRequest) PlaceRequest.CREATOR.createFromParcel(parcel);

        assertEquals(2, request.versionCode);
        assertEquals(5000L, request.getInterval());
        assertEquals(100, request.getPriority());
        assertEquals(123456789L, request.getExpirationTime());
        PlaceFilter read = request.getFilter();
        assertEquals(1, read.versionCode);
        assertEquals(Arrays.asList(7, 9), read.placeTypes);
        assertTrue(read.requireOpenNow);
        assertEquals("user-1", read.userData.get(0).a);
        assertEquals(Arrays.asList("place-a"), read.placeIds);
    }

    /** An object holding one field of an unknown id; the field header, at 8, holds its length. */
    private static Parcel objectWithUnknownField() {
        Parcel parcel = Parcel.obtain();
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // Field id 99 is the one the tests treat as unknown to the readers.
        SafeParcelWriter.writeInt(parcel, 99, 42);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        return parcel;
    }

    @Test
    public void unknownFieldIsSkippedAndAbsentFieldsKeepDefaults() {
        Parcel parcel = objectWithUnknownField();
        parcel.setDataPosition(0);
        PlaceRequest request = (PlaceRequest) PlaceRequest.CREATOR.createFromParcel(parcel);

        assertEquals(0, request.versionCode);
        assertNull(request.getFilter());
        assertEquals(PlaceRequest.DEFAULT_INTERVAL, request.getInterval());
        assertEquals(102, request.getPriority());
        assertEquals(Long.MAX_VALUE, request.getExpirationTime());
    }

    @Test
    public void fieldRunningPastObjectEndThrows() {
        Parcel parcel = objectWithUnknownField();
        // Puts an extra int after the object, so the parcel still holds data past the object's
        // end.
        parcel.writeInt(0);
        // The field's length, 4, becomes 8: it now ends past the object, on the int after it.
        parcel.setDataPosition(8);
        // The header int keeps the length in its high 16 bits and the field id in its low 16, so 8
        // << 16 | 99 means length 8, id 99.
        parcel.writeInt(8 << 16 | 99);
        parcel.setDataPosition(0);
        try {
            // Here the filter creator reads, so the bounds check is tested on the second reader
            // too.
            PlaceFilter.CREATOR.createFromParcel(parcel);
            fail();
        } catch (SafeParcelReader.ParseException expected) {
        }
    }
}
