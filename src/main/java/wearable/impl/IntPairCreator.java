package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzdr;

import safeparcel.ParcelReader;

/**
 * Rebuilds a zzdr from a safe-parcel stream. Field 2 is the first int and field 3 the second.
 * Unknown ids are skipped, so extra fields from a newer writer don't break reading.
 */
public final class IntPairCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        // A field missing from the stream keeps its default of 0.
        int first = 0;
        int second = 0;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    ParcelReader.skipUnknownField(parcel, header);
                } else {
                    second = ParcelReader.readInt(parcel, header);
                }
            } else {
                first = ParcelReader.readInt(parcel, header);
            }
        }
        // Checks that reading stopped exactly at the end offset given by the object header.
        ParcelReader.ensureAtEnd(parcel, end);
        return new zzdr(first, second);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzdr[i];
    }
}
