/*
 * Decodes a zzho from an int in field 2 and a nested zzdo in field 3. A missing field leaves 0 or
 * null.
 */
package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzdo;
import com.google.android.gms.wearable.internal.zzho;

public final class IntWithParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The end offset from the header bounds the read. A nested zzdo carries its own header and
        // end.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        zzdo item = null;
        int value = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    // Unrecognised ids are skipped by their declared length.
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    // The nested value is built by zzdo.CREATOR, and the loop continues after the
                    // nested block.
                    item = SafeParcelReader.createParcelable(parcel, header, zzdo.CREATOR);
                }
            } else {
                value = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Fails when the bytes consumed differ from the length in the object header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzho(value, item);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzho[i];
    }
}
