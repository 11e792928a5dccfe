/*
 * Rebuilds a zzdx from a SafeParcel-encoded Parcel by reading an int from field 2 and an AppTheme
 * from field 3. A field that is absent keeps its default of 0 or null.
 */
package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.AppTheme;
import com.google.android.gms.wearable.internal.zzdx;

public final class AppThemeCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // validateObjectHeader returns the offset where this object ends. The loop reads fields
        // until it reaches that offset, so fields may come in any order, and a repeated id keeps
        // the last value read.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        AppTheme appTheme = null;
        int value = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    // Unknown ids are skipped by their encoded size, which keeps the reader
                    // aligned on the next header.
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    appTheme = SafeParcelReader.createParcelable(parcel, header, AppTheme.CREATOR);
                }
            } else {
                value = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Fails if the loop stopped anywhere other than exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzdx(value, appTheme);
    }

    @Override
    public final Object[] newArray(int i) {
        // Parcel calls this to size typed arrays, and every slot starts null.
        return new zzdx[i];
    }
}
