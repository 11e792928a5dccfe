/*
 * Rebuilds a zzq from a SafeParcel-encoded Parcel by reading tagged fields until the end offset
 * taken from the object header. Field ids 1, 2, 4 and 5 are strings, 3 and 7 are nested objects
 * read through the zzjs and zzu creators, and 6 is a boxed Float. Any other id is skipped, and
 * each value lands in the constructor slot matching its id.
 */
package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzjs;
import com.google.android.gms.wearable.internal.zzq;
import com.google.android.gms.wearable.internal.zzu;

public final class ConnectionInfoCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String field1 = null;
        String field2 = null;
        zzjs field3 = null;
        String field4 = null;
        String field5 = null;
        // Boxed so that a parcel without field 6 leaves it null rather than 0.
        Float field6 = null;
        zzu field7 = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    field1 = SafeParcelReader.createString(parcel, header);
                    // continue resumes the while loop, so each header is consumed exactly once.
                    continue;
                case 2:
                    field2 = SafeParcelReader.createString(parcel, header);
                    continue;
                case 3:
                    field3 = SafeParcelReader.createParcelable(parcel, header, zzjs.CREATOR);
                    continue;
                case 4:
                    field4 = SafeParcelReader.createString(parcel, header);
                    continue;
                case 5:
                    field5 = SafeParcelReader.createString(parcel, header);
                    continue;
                case 6:
                    field6 = SafeParcelReader.readFloatObject(parcel, header);
                    continue;
                case 7:
                    field7 = SafeParcelReader.createParcelable(parcel, header, zzu.CREATOR);
                    continue;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
            }
        }
        // Fields absent from the parcel reach the constructor as null. A read position that does
        // not end exactly at end raises a parse error.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzq(field1, field2, field3, field4, field5, field6, field7);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzq[size];
    }
}
