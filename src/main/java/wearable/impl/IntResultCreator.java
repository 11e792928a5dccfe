/*
 * Rebuilds a zzh from a SafeParcel-encoded Parcel holding one int in field 2. Every other field is
 * skipped, and a parcel without field 2 yields zzh(0).
 */
package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzh;

public final class IntResultCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int intValue = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(header) != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                intValue = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Raises a parse error if the position is not exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzh(intValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzh[size];
    }
}
