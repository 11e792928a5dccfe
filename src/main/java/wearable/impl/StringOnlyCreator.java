/*
 * Decodes a zzhu whose only field, id 1, is a string. The string stays null when the field is
 * absent.
 */
package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzhu;

public final class StringOnlyCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The object ends at the returned offset, so bytes after it are left for the caller.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String text = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(header) != 1) {
                // Any other id is skipped using the length in its header.
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                text = SafeParcelReader.createString(parcel, header);
            }
        }
        // Throws if the position is not exactly at the object end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzhu(text);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzhu[i];
    }
}
