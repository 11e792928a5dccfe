package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzhu;

import safeparcel.ParcelReader;

/**
 * Rebuilds a zzhu from field 1. Any other id is skipped.
 */
public final class StringOnlyCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        // Stays null if field 1 is absent.
        String text = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            if (ParcelReader.getFieldId(header) != 1) {
                ParcelReader.skipUnknownField(parcel, header);
            } else {
                text = ParcelReader.createString(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new zzhu(text);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzhu[i];
    }
}
