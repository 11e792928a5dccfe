/*
 * Decodes a zzex from a parcel by reading field headers up to the end offset from the object
 * header and keeping an int and a string.
 */
package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzex;

/**
 * Rebuilds zzex from a parcel. Field 2 is i, field 3 the string, and other ids go to
 * skipUnknownField.
 */
public final class ConnectionStringCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Stays null when field 3 is absent; i likewise stays 0 without field 2.
        String str = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int i = 0;
        while (parcel.dataPosition() < end) {
            // A repeated id overwrites the earlier value, so the last one read wins.
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 2) {
                i = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId != 3) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                str = SafeParcelReader.createString(parcel, header);
            }
        }
        // Checks the read stopped exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzex(i, str);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzex[i];
    }
}
