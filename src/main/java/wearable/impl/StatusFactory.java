package wearable.impl;

import com.google.android.gms.common.api.Status;

/**
 * Builds a Status whose message text is derived from the same code.
 */
public final class StatusFactory {
    public static Status createStatus(int statusCode) {
        String statusMessage = f2.i_2.a(statusCode);
        return new Status(statusCode, statusMessage);
    }
}
