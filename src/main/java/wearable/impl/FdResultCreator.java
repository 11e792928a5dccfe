/*
 * Rebuilds a zzef from a SafeParcel-encoded Parcel. Field 2 is read as an int and field 3 as a
 * ParcelFileDescriptor through the platform's ParcelFileDescriptor.CREATOR, and other ids are
 * skipped.
 */
package wearable.impl;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzef;

public final class FdResultCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int intValue = 0;
        // Stays null when the parcel carries no field 3, and zzef receives that null.
        ParcelFileDescriptor parcelFileDescriptor = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    parcelFileDescriptor = SafeParcelReader.createParcelable(parcel, header, ParcelFileDescriptor.CREATOR);
                }
            } else {
                intValue = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Throws a parse error unless reading stopped exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzef(intValue, parcelFileDescriptor);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzef[size];
    }
}
