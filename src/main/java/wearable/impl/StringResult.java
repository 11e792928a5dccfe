/*
 * Result pairing a Status with a String. The value is package-visible and read directly, while
 * getStatus returns the status given at construction.
 */
package wearable.impl;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * A status with the string the service answered, which may be null.
 */
final class StringResult implements Result {
    private final Status status;
    final String value;

    StringResult(Status status, String value) {
        this.status = status;
        this.value = value;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
