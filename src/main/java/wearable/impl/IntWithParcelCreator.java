package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzdo;
import com.google.android.gms.wearable.internal.zzho;

import safeparcel.ParcelReader;

/**
 * Rebuilds a zzho. Field 2 is the int value and field 3 a nested zzdo read through zzdo.CREATOR.
 * Unknown ids are skipped.
 */
public final class IntWithParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        // Stays null if field 3 is absent.
        zzdo item = null;
        int value = 0;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    ParcelReader.skipUnknownField(parcel, header);
                } else {
                    item = ParcelReader.createParcelable(parcel, header, zzdo.CREATOR);
                }
            } else {
                value = ParcelReader.readInt(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new zzho(value, item);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzho[i];
    }
}
