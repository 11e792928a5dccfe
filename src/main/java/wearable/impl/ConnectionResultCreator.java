/*
 * Decodes a zzev from a parcel by reading field headers up to the end offset from the object
 * header, with field 3 holding a nested zzdo.
 */
package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzdo;
import com.google.android.gms.wearable.internal.zzev;

/**
 * Rebuilds zzev from a parcel. Field 2 is i, field 3 a zzdo read with its CREATOR, and other ids
 * go to skipUnknownField.
 */
public final class ConnectionResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Stays null when field 3 is absent, so zzev may be built without a payload.
        zzdo payload = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Defaults to 0 when field 2 is absent.
        int i = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 2) {
                i = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId != 3) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                payload = SafeParcelReader.createParcelable(parcel, header, zzdo.CREATOR);
            }
        }
        // Checks the read stopped exactly at end, so trailing or overrun data fails here.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzev(i, payload);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzev[i];
    }
}
