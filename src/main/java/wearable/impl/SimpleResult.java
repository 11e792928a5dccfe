/*
 * Pairs a Status with an int and returns them through getStatus and h. Both are fixed at
 * construction, and SendMessageCall supplies -1 as the int for failures.
 */
package wearable.impl;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.MessageApi;

public final class SimpleResult implements MessageApi.SendMessageResult {
    private final Status status;
    private final int statusCode;

    public SimpleResult(Status status, int statusCode) {
        this.status = status;
        this.statusCode = statusCode;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }

    @Override
    public final int h() {
        return this.statusCode;
    }
}
