/*
 * Rebuilds a zzn from a SafeParcel-encoded Parcel by dispatching each field header on its id. Id 2
 * is an int, ids 3 to 8 and 13 are strings, and ids 9 to 12 are single bytes. Id 1 and any id
 * above 13 fall to the default branch and are skipped. Values reach the constructor in id order
 * from 2 to 13.
 */
package wearable.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzn;

public final class NodeInfoCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int field2 = 0;
        String field3 = null;
        String field4 = null;
        String field5 = null;
        String field6 = null;
        String field7 = null;
        String field8 = null;
        // Declared among the strings but passed last to the constructor, after the four bytes,
        // matching its id 13.
        String field13 = null;
        // Byte fields default to 0 when absent. A parcel with only field 2 = 5 therefore yields a
        // zzn with 5, six null strings, four zero bytes and a null final string.
        byte field9 = 0;
        byte field10 = 0;
        byte field11 = 0;
        byte field12 = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    field2 = SafeParcelReader.readInt(parcel, header);
                    continue;
                case 3:
                    field3 = SafeParcelReader.createString(parcel, header);
                    continue;
                case 4:
                    field4 = SafeParcelReader.createString(parcel, header);
                    continue;
                case 5:
                    field5 = SafeParcelReader.createString(parcel, header);
                    continue;
                case 6:
                    field6 = SafeParcelReader.createString(parcel, header);
                    continue;
                case 7:
                    field7 = SafeParcelReader.createString(parcel, header);
                    continue;
                case 8:
                    field8 = SafeParcelReader.createString(parcel, header);
                    continue;
                case 9:
                    field9 = SafeParcelReader.readByte(parcel, header);
                    continue;
                case 10:
                    field10 = SafeParcelReader.readByte(parcel, header);
                    continue;
                case 11:
                    field11 = SafeParcelReader.readByte(parcel, header);
                    continue;
                case 12:
                    field12 = SafeParcelReader.readByte(parcel, header);
                    continue;
                case 13:
                    field13 = SafeParcelReader.createString(parcel, header);
                    continue;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
            }
        }
        // A mismatch between the read position and end raises a parse error instead of returning a
        // partly read object.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzn(field2, field3, field4, field5, field6, field7, field8, field9, field10, field11, field12, field13);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzn[size];
    }
}
