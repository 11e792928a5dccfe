/*
 * Decodes a zzhs whose single int lives in field 2. No field 1 is read, so a field with that id is
 * skipped.
 */
package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzhs;

public final class IntOnlyCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The loop is bounded by the object end that the header gives.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int value = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Every id except 2 is skipped, so if field 2 is missing the value stays 0.
            if (SafeParcelReader.getFieldId(header) != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                value = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Throws when the bytes consumed do not match the declared length.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzhs(value);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzhs[i];
    }
}
