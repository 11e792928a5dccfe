/*
 * Decodes a zzbu from a parcel by walking field headers up to the end offset given by the object
 * header and keeping its three string fields.
 */
package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzbu;

/**
 * Rebuilds zzbu from three strings, fields 2, 3 and 4, passed to the constructor in that order.
 * Other ids go to skipUnknownField.
 */
public final class ChannelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Each string stays null when its field is missing, and a repeated id keeps the last value
        // read.
        String str = null;
        String str2 = null;
        String str3 = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Fields may arrive in any order, since each header is matched on its own id.
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 2) {
                str = SafeParcelReader.createString(parcel, header);
            } else if (fieldId == 3) {
                str2 = SafeParcelReader.createString(parcel, header);
            } else if (fieldId != 4) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                str3 = SafeParcelReader.createString(parcel, header);
            }
        }
        // Checks the read stopped exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzbu(str, str2, str3);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzbu[i];
    }
}
