/*
 * Decodes a zzdv from an int in field 2 and a typed list of zzas in field 3. An absent list stays
 * null rather than becoming empty.
 */
package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzas;
import com.google.android.gms.wearable.internal.zzdv;

import java.util.ArrayList;

public final class ItemListCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Reading is bounded by the end offset taken from the object header.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList items = null;
        int value = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    // Other ids are skipped by their encoded size.
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    // createTypedList decodes each element with zzas.CREATOR. It reads the element
                    // count stored in the field, so an empty list written by the sender comes back
                    // empty, not null.
                    items = SafeParcelReader.createTypedList(parcel, header, zzas.CREATOR);
                }
            } else {
                value = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Throws if the loop did not finish exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzdv(value, items);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzdv[i];
    }
}
