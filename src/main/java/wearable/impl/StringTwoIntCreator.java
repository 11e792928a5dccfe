/*
 * Decodes a zzjs from a string in field 1 and ints in fields 2 and 3. A missing string is null,
 * and missing ints are 0.
 */
package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzjs;

public final class StringTwoIntCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The loop reads headers until the object end returned here.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String text = null;
        int first = 0;
        int second = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            // Field 1 is matched first. Any id other than 1 to 3 reaches the skip at the inner
            // branch.
            if (fieldId == 1) {
                text = SafeParcelReader.createString(parcel, header);
            } else if (fieldId != 2) {
                if (fieldId != 3) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    // Field 3 fills the constructor's last int argument, and field 2 fills the
                    // middle one.
                    second = SafeParcelReader.readInt(parcel, header);
                }
            } else {
                first = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Fails if the bytes consumed differ from the declared object length.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzjs(text, first, second);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzjs[i];
    }
}
