// Stand-in for Play services' SafeParcelReader: reads the safe-parcel format that
// SafeParcelWriter writes. An object is a header (field id 20293) giving its length, then fields,
// each a header int (field id in the low 16 bits, length in the high 16 bits, or 0xFFFF there and
// the length in the next int) and its data.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SafeParcelReader {
    static final int OBJECT_HEADER = 20293;

    protected SafeParcelReader() {
    }

    public static int readHeader(Parcel parcel) {
        return parcel.readInt();
    }

    public static int getFieldId(int header) {
        return header & 0xFFFF;
    }

    static int readSize(Parcel parcel, int header) {
        return (header & 0xFFFF0000) != 0xFFFF0000 ? header >>> 16 : parcel.readInt();
    }

    /** Reads the object header and returns the position where the object ends. */
    public static int validateObjectHeader(Parcel parcel) {
        int header = readHeader(parcel);
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        // This throws IllegalStateException, whereas Play services throws
        // SafeParcelReader.ParseException, a RuntimeException; ensureAtEnd below differs the same
        // way.
        if (getFieldId(header) != OBJECT_HEADER || size < 0 || start + size > parcel.dataSize()) {
            throw new IllegalStateException("Bad safe-parcel object header at " + start);
        }
        return start + size;
    }

    public static void skipUnknownField(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static void ensureAtEnd(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new IllegalStateException("Safe-parcel object read to " + parcel.dataPosition() + ", expected " + end);
        }
    }

    public static int readInt(Parcel parcel, int header) {
        // The size is read but not checked here, whereas Play services throws ParseException
        // unless the field is exactly 4 bytes (8 for readLong).
        readSize(parcel, header);
        return parcel.readInt();
    }

    public static boolean readBoolean(Parcel parcel, int header) {
        return readInt(parcel, header) != 0;
    }

    public static byte readByte(Parcel parcel, int header) {
        return (byte) readInt(parcel, header);
    }

    public static long readLong(Parcel parcel, int header) {
        readSize(parcel, header);
        return parcel.readLong();
    }

    public static Float readFloatObject(Parcel parcel, int header) {
        return readSize(parcel, header) == 0 ? null : parcel.readFloat();
    }

    /** Each variable-length field is read by read from its start, then skipped to its end. */
    private static <T> T readVariable(Parcel parcel, int header, java.util.function.Function<Parcel, T> read) {
        int size = readSize(parcel, header);
        if (size == 0) {
            return null;
        }
        int start = parcel.dataPosition();
        T value = read.apply(parcel);
        parcel.setDataPosition(start + size);
        return value;
    }

    public static String createString(Parcel parcel, int header) {
        return readVariable(parcel, header, Parcel::readString);
    }

    public static byte[] createByteArray(Parcel parcel, int header) {
        return readVariable(parcel, header, Parcel::createByteArray);
    }

    public static android.os.IBinder readIBinder(Parcel parcel, int header) {
        return readVariable(parcel, header, Parcel::readStrongBinder);
    }

    public static ArrayList<String> createStringList(Parcel parcel, int header) {
        return readVariable(parcel, header, Parcel::createStringArrayList);
    }

    public static <T> T createParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return readVariable(parcel, header, creator::createFromParcel);
    }

    public static <T> ArrayList<T> createTypedList(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return readVariable(parcel, header, p -> p.createTypedArrayList(creator));
    }

    public static <T> T[] createTypedArray(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return readVariable(parcel, header, p -> p.createTypedArray(creator));
    }
}
