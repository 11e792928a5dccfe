package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzen;

/**
 * Rebuilds zzen from a parcel. Field 2 gives the status code and field 3 the value, while id 1 and
 * every other id go to skipUnknownField.
 */
public final class StringResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String value = null;
        int statusCode = 0;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // An absent field leaves statusCode at 0 and value null.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 2) {
                statusCode = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId != 3) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                value = SafeParcelReader.createString(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzen(statusCode, value);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzen[i];
    }
}
