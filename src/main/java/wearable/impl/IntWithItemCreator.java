/*
 * Decodes a zzeb from an int in field 2 and a nested zzas in field 3. A missing field leaves 0 or
 * null.
 */
package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzas;
import com.google.android.gms.wearable.internal.zzeb;

public final class IntWithItemCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The end offset limits this object, so the nested zzas's own fields are not mistaken for
        // fields of this object.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        zzas item = null;
        int value = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    // Any other id is skipped whole, including one carrying a nested object.
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    // zzas.CREATOR reads the nested object's block, and reading resumes after it
                    // at this level.
                    item = SafeParcelReader.createParcelable(parcel, header, zzas.CREATOR);
                }
            } else {
                value = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Throws if the position does not match the object end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzeb(value, item);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzeb[i];
    }
}
