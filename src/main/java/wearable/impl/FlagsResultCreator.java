/*
 * Rebuilds a zzek from a SafeParcel-encoded Parcel. Field 2 is an int, field 3 the first boolean
 * and field 4 the second, and other ids are skipped.
 */
package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzek;

public final class FlagsResultCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int intValue = 0;
        boolean firstFlag = false;
        boolean secondFlag = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    if (fieldId != 4) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        // Field 4 feeds the third constructor argument, so a parcel holding only
                        // field 4 = true yields zzek(0, false, true).
                        secondFlag = SafeParcelReader.readBoolean(parcel, header);
                    }
                } else {
                    firstFlag = SafeParcelReader.readBoolean(parcel, header);
                }
            } else {
                intValue = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Rejects a parcel whose reads overran or fell short of the header's end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzek(intValue, firstFlag, secondFlag);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzek[size];
    }
}
