/*
 * ResultCallbackHolder that the client passes with a send-message call. Its only override maps the
 * reply's a field through StatusFactory.createStatus and pairs the status with b in a SimpleResult
 * handed to onResult.
 */
package wearable.impl;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.wearable.internal.zzdr;

/**
 * Turns the service's reply to a sent message (status code, request id) into a SimpleResult.
 */
final class SendMessageCallback extends ResultCallbackHolder {

    SendMessageCallback(BaseImplementation.ResultHolder callback) {
        super(callback);
    }

    @Override
    public final void onMessageSent(zzdr response) {
        onResult(new SimpleResult(StatusFactory.createStatus(response.a), response.b));
    }
}
