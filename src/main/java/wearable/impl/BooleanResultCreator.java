/*
 * Decodes a zzx from a parcel: the object header gives the end offset, and each field header read
 * before that offset is dispatched by its id.
 */
package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzx;

/**
 * Rebuilds zzx from a parcel. Field 1 is i, field 2 the boolean value, and other ids go to
 * skipUnknownField.
 */
public final class BooleanResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // If a field is absent, i stays 0 and value stays false; if an id repeats, the last value
        // read wins.
        int i = 0;
        boolean value = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                i = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                value = SafeParcelReader.readBoolean(parcel, header);
            }
        }
        // Checks that the loop stopped exactly at end rather than past it.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzx(i, value);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzx[i];
    }
}
