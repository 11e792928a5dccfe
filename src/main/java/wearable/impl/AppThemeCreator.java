package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.AppTheme;
import com.google.android.gms.wearable.internal.zzdx;

import safeparcel.ParcelReader;

/**
 * Rebuilds a zzdx. Field 2 is the int value and field 3 a nested AppTheme read through
 * AppTheme.CREATOR. Unknown ids are skipped.
 */
public final class AppThemeCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        // Stays null if field 3 is absent.
        AppTheme appTheme = null;
        int value = 0;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    ParcelReader.skipUnknownField(parcel, header);
                } else {
                    appTheme = ParcelReader.createParcelable(parcel, header, AppTheme.CREATOR);
                }
            } else {
                value = ParcelReader.readInt(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new zzdx(value, appTheme);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzdx[i];
    }
}
