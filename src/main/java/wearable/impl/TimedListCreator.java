/*
 * Rebuilds a zzic from a SafeParcel-encoded Parcel. Field 2 is an int, field 3 a long and field 4
 * a list of zzhk read through zzhk.CREATOR, and other ids are skipped.
 */
package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzhk;
import com.google.android.gms.wearable.internal.zzic;

import java.util.ArrayList;

public final class TimedListCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Locals are declared long, list, int, but the constructor takes int, long, list, so keep
        // that order when adding a field.
        long longValue = 0;
        ArrayList arrayList = null;
        int intValue = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    if (fieldId != 4) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        arrayList = SafeParcelReader.createTypedList(parcel, header, zzhk.CREATOR);
                    }
                } else {
                    longValue = SafeParcelReader.readLong(parcel, header);
                }
            } else {
                intValue = SafeParcelReader.readInt(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Absent fields arrive as 0, 0L and a null list.
        return new zzic(intValue, longValue, arrayList);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzic[size];
    }
}
