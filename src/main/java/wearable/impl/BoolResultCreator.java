/*
 * Rebuilds a zzei from a SafeParcel-encoded Parcel. Field 2 is read as an int and field 3 as a
 * boolean, and any other field id is skipped. Fields never seen keep 0 and false.
 */
package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzei;

public final class BoolResultCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int intValue = 0;
        boolean flag = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    flag = SafeParcelReader.readBoolean(parcel, header);
                }
            } else {
                intValue = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Fails with a parse error if the reads did not stop exactly at the object's end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzei(intValue, flag);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzei[size];
    }
}
