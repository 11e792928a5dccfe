/*
 * Decodes a zzu from a parcel by reading field headers up to the end offset from the object header
 * and keeping the two fields it knows.
 */
package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzu;

import java.util.ArrayList;

/**
 * Rebuilds zzu from a parcel. Field 1 is flag, field 2 the string list, and other ids go to
 * skipUnknownField.
 */
public final class BooleanStringListCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Stays null when field 2 is absent, so zzu can receive a null list rather than an empty
        // one.
        ArrayList<String> arrayList = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Defaults to false when field 1 is absent.
        boolean flag = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                flag = SafeParcelReader.readBoolean(parcel, header);
            } else if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                arrayList = SafeParcelReader.createStringList(parcel, header);
            }
        }
        // Checks the read stopped exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzu(flag, arrayList);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzu[i];
    }
}
