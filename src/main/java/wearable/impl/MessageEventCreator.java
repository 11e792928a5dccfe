package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzgp;

/**
 * Rebuilds zzgp from a parcel. Field 2 is the request id, 3 the path, 4 the data and 5 the source
 * node id, and other ids go to F.
 */
public final class MessageEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int requestId = 0;
        String path = null;
        int end = q1.a_2.G(parcel);
        String sourceNodeId = null;
        byte[] data = null;
        // Absent fields leave requestId at 0 and the rest null, so data may be null.
        while (parcel.dataPosition() < end) {
            int header = q1.a_2.A(parcel);
            int fieldId = q1.a_2.u(header);
            if (fieldId == 2) {
                requestId = q1.a_2.C(parcel, header);
            } else if (fieldId == 3) {
                path = q1.a_2.o(parcel, header);
            } else if (fieldId == 4) {
                data = q1.a_2.g(parcel, header);
            } else if (fieldId != 5) {
                q1.a_2.F(parcel, header);
            } else {
                sourceNodeId = q1.a_2.o(parcel, header);
            }
        }
        q1.a_2.t(parcel, end);
        return new zzgp(requestId, path, data, sourceNodeId);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzgp[i];
    }
}
