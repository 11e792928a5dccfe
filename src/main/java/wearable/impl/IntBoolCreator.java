/*
 * Decodes a zzdz from an int in field 1 and a boolean in field 2. Missing fields fall back to 0
 * and false.
 */
package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzdz;

public final class IntBoolCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned end offset bounds the loop, so a nested or trailing object in the same
        // parcel is not consumed.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int value = 0;
        boolean flag = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            // Field 1 is tested first, and every id other than 1 or 2 falls through to the skip.
            if (fieldId == 1) {
                value = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId != 2) {
                // Skipping uses the size encoded in the header, so an unknown field of any length
                // is passed over.
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                flag = SafeParcelReader.readBoolean(parcel, header);
            }
        }
        // Throws if the position is not exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzdz(value, flag);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzdz[i];
    }
}
