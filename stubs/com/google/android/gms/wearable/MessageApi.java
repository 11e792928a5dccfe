// Stand-in for com.google.android.gms.wearable.MessageApi (Play services Wearable API);
// SendMessageResult's h = getRequestId.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Result;

public interface MessageApi {
    interface SendMessageResult extends Result {
        int h();
    }
}
