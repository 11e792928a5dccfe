/*
 * Builds a Status from a code, taking its message string from WearableStatusCodes.a for that same
 * code.
 */
package wearable.impl;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.WearableStatusCodes;

public final class StatusFactory {
    public static Status createStatus(int statusCode) {
        String statusMessage = WearableStatusCodes.a(statusCode);
        return new Status(statusCode, statusMessage);
    }
}
