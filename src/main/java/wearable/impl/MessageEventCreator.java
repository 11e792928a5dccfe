package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzgp;

/**
 * Rebuilds zzgp from a parcel. Field 2 is the request id, 3 the path, 4 the data and 5 the source
 * node id, and other ids go to skipUnknownField.
 */
public final class MessageEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int requestId = 0;
        String path = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String sourceNodeId = null;
        byte[] data = null;
        // Absent fields leave requestId at 0 and the rest null, so data may be null.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 2) {
                requestId = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId == 3) {
                path = SafeParcelReader.createString(parcel, header);
            } else if (fieldId == 4) {
                data = SafeParcelReader.createByteArray(parcel, header);
            } else if (fieldId != 5) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                sourceNodeId = SafeParcelReader.createString(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzgp(requestId, path, data, sourceNodeId);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzgp[i];
    }
}
