// Stand-in for the renamed permission helper k2.b_2 (a permission library's PermissionChecker).
package k2;

import android.content.Context;
import android.content.pm.PackageManager;

public class b_2 {
    /** Whether the permission is granted to this app. */
    public static boolean c(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
