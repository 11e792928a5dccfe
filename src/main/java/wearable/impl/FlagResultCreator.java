/*
 * Decodes a Parcel into a zzem by walking its field headers. Id 2 supplies the int and id 3 the
 * boolean, while unrecognised ids are stepped over. A parcel missing either field leaves the
 * default 0 or false.
 */
package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzem;

public final class FlagResultCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int intValue = 0;
        boolean flag = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    flag = SafeParcelReader.readBoolean(parcel, header);
                }
            } else {
                intValue = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Rejects the parcel if the final position differs from the end offset in its header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzem(intValue, flag);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzem[size];
    }
}
