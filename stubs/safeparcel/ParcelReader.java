// Stand-in for Play services' SafeParcelReader under the name safeparcel.ParcelReader.
package safeparcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelReader extends SafeParcelReader {
    private ParcelReader() {
    }
}
