/*
 * Decodes a zzdt whose only field, id 1, is a byte array. The array stays null when the field is
 * missing.
 */
package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzdt;

public final class ByteArrayCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Reading stops at the offset the object header reports, not at the end of the parcel.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        byte[] bytes = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(header) != 1) {
                // Every other id is skipped whole, so extra fields from a newer writer do not
                // break decoding.
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                bytes = SafeParcelReader.createByteArray(parcel, header);
            }
        }
        // Confirms the loop consumed exactly the object's declared length.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzdt(bytes);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzdt[i];
    }
}
