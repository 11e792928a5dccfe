/*
 * Decodes a zzk from a SafeParcel-encoded Parcel using three fields: byte 2, byte 3 and string 4.
 */
package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzk;

public final class ConnectionInfoCreator2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String text = null;
        // text is declared before the header is validated, but nothing reads it until the loop. A
        // missing string stays null, and a missing byte stays 0.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        byte first = 0;
        byte second = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    if (fieldId != 4) {
                        // Ids 1 and 5 or higher are skipped by size rather than rejected.
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        text = SafeParcelReader.createString(parcel, header);
                    }
                } else {
                    second = SafeParcelReader.readByte(parcel, header);
                }
            } else {
                // Field 2 is read as a single byte value, not as an int.
                first = SafeParcelReader.readByte(parcel, header);
            }
        }
        // A length mismatch here means the parcel was malformed or misaligned.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The argument order is field 2, field 3, field 4. For example, bytes 1 and 0 with the
        // string "x" give zzk(1, 0, "x").
        return new zzk(first, second, text);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzk[i];
    }
}
