// Stand-in for Play services' SafeParcelReader under its renamed name q1.a_2.
package q1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class a_2 extends SafeParcelReader {
    private a_2() {
    }

    public static int G(Parcel parcel) {
        return validateObjectHeader(parcel);
    }

    public static int A(Parcel parcel) {
        return readHeader(parcel);
    }

    public static int u(int header) {
        return getFieldId(header);
    }

    public static int C(Parcel parcel, int header) {
        return readInt(parcel, header);
    }

    public static boolean v(Parcel parcel, int header) {
        return readBoolean(parcel, header);
    }

    public static String o(Parcel parcel, int header) {
        return createString(parcel, header);
    }

    public static byte[] g(Parcel parcel, int header) {
        return createByteArray(parcel, header);
    }

    public static <T> T n(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return createParcelable(parcel, header, creator);
    }

    public static <T> ArrayList<T> s(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return createTypedList(parcel, header, creator);
    }

    public static <T> T[] r(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return createTypedArray(parcel, header, creator);
    }

    public static ArrayList<String> q(Parcel parcel, int header) {
        return createStringList(parcel, header);
    }

    public static void F(Parcel parcel, int header) {
        skipUnknownField(parcel, header);
    }

    public static void t(Parcel parcel, int end) {
        ensureAtEnd(parcel, end);
    }
}
