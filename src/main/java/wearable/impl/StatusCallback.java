/*
 * Service callback that accepts a Status reply and drops it.
 */
package wearable.impl;

import com.google.android.gms.common.api.Status;

final class StatusCallback extends WearableCallbackStub {

    @Override
    public final void onStatus(Status status) {
        // The status is ignored.
    }
}
