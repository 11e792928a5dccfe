/*
 * Decodes a zzez from a parcel by reading field headers up to the end offset from the object
 * header and keeping an int and a list of zzdt.
 */
package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzdt;
import com.google.android.gms.wearable.internal.zzez;

import java.util.ArrayList;

/**
 * Rebuilds zzez from a parcel. Here field 1 is i and field 2 a list of zzdt, unlike the 2 and 3
 * layout elsewhere. Other ids go to skipUnknownField.
 */
public final class ListResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Stays null when field 2 is absent, so zzez can receive a null list rather than an empty
        // one.
        ArrayList arrayList = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Defaults to 0 when field 1 is absent.
        int i = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                i = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                arrayList = SafeParcelReader.createTypedList(parcel, header, zzdt.CREATOR);
            }
        }
        // Checks the read stopped exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzez(i, arrayList);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzez[i];
    }
}
