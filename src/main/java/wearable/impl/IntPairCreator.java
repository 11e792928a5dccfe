/*
 * Decodes a zzdr from two ints, field 2 and field 3, each defaulting to 0 when absent.
 */
package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzdr;

public final class IntPairCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The loop runs up to the end offset, so the fields' order on the wire does not matter.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int first = 0;
        int second = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            // For example, if only field 3 is present with value 5, the result is zzdr(0, 5).
            if (fieldId != 2) {
                if (fieldId != 3) {
                    // Ids other than 2 and 3 are skipped by their encoded size.
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    second = SafeParcelReader.readInt(parcel, header);
                }
            } else {
                first = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Fails if the reader is not exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzdr(first, second);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzdr[i];
    }
}
