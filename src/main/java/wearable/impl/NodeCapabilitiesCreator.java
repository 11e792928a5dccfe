/*
 * Decodes a zzs from a parcel by reading field headers up to the end offset from the object
 * header: field 1 is an int, field 2 a list of zzq and field 3 a nested zzjs. Any other id is
 * skipped.
 */
package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzjs;
import com.google.android.gms.wearable.internal.zzq;
import com.google.android.gms.wearable.internal.zzs;

import java.util.ArrayList;

public final class NodeCapabilitiesCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // details and the list stay null, and i stays 0, when their fields are absent.
        zzjs details = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList arrayList = null;
        int i = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                i = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId == 2) {
                arrayList = SafeParcelReader.createTypedList(parcel, header, zzq.CREATOR);
            } else if (fieldId != 3) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                details = SafeParcelReader.createParcelable(parcel, header, zzjs.CREATOR);
            }
        }
        // Checks the read stopped exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The constructor takes the values in field-id order.
        return new zzs(i, arrayList, details);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzs[i];
    }
}
