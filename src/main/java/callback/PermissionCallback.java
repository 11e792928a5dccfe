package callback;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * The answer to a PermissionUtils request.
 */
public interface PermissionCallback {
    /**
     * allGranted is true when deniedList is empty.
     */
    void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList);
}
