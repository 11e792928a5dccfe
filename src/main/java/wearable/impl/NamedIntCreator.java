/*
 * Decodes a zzhm from an int in field 2 and a string in field 3. They default to 0 and null when
 * missing.
 */
package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzhm;

public final class NamedIntCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The end offset from the header limits the loop, and fields may arrive in any order.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int value = 0;
        String name = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    // Unknown ids are skipped, which keeps the reader aligned on the next header.
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    name = SafeParcelReader.createString(parcel, header);
                }
            } else {
                value = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Fails if the reader did not stop exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The int is passed first. For example, field 2 = 7 and field 3 = "a" give zzhm(7, "a").
        return new zzhm(value, name);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzhm[i];
    }
}
