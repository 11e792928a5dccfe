/*
 * Rebuilds a zzas from a SafeParcel-encoded Parcel. Field 2 is a string and field 3 a list of zzhg
 * read through zzhg.CREATOR, and other ids are skipped.
 */
package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzas;
import com.google.android.gms.wearable.internal.zzhg;

import java.util.ArrayList;

public final class StringListCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Stays null, not empty, when field 3 is absent. zzas receives the string and the list in
        // that order.
        ArrayList arrayList = null;
        String stringValue = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    arrayList = SafeParcelReader.createTypedList(parcel, header, zzhg.CREATOR);
                }
            } else {
                stringValue = SafeParcelReader.createString(parcel, header);
            }
        }
        // Ends with a parse error if the last read did not finish exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzas(stringValue, arrayList);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzas[size];
    }
}
