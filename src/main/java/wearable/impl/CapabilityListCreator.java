package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzet;
import com.google.android.gms.wearable.internal.zzhg;

import java.util.ArrayList;

/**
 * Rebuilds zzet from a parcel. Field 2 is the status code, field 3 the nodes, zzhg read with its
 * CREATOR, and other ids go to skipUnknownField.
 */
public final class CapabilityListCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        ArrayList nodes = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int statusCode = 0;
        // Absent fields leave statusCode at 0 and nodes null.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 2) {
                statusCode = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId != 3) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                nodes = SafeParcelReader.createTypedList(parcel, header, zzhg.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzet(statusCode, nodes);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzet[i];
    }
}
