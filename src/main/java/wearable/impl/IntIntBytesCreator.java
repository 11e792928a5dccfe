/*
 * Decodes a zzhw from two ints in fields 1 and 2 and a byte array in field 3. Absent ints are 0,
 * and an absent array is null.
 */
package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzhw;

public final class IntIntBytesCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The local variables are declared in a different order from the constructor's arguments.
        // The constructor call at the bottom fixes the mapping: field 1, then field 2, then field
        // 3.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int second = 0;
        byte[] bytes = null;
        int first = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                first = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId != 2) {
                if (fieldId != 3) {
                    // Any id outside 1 to 3 is skipped by its encoded length.
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    // A null array written by the sender is read back as null.
                    bytes = SafeParcelReader.createByteArray(parcel, header);
                }
            } else {
                second = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Verifies that the parcel position landed exactly on the object's end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzhw(first, second, bytes);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzhw[i];
    }
}
