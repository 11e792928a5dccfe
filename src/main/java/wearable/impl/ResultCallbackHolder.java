/*
 * Base for service callbacks that decode a reply and pass it to a held ResultHolder through
 * onResult.
 */
package wearable.impl;

import com.google.android.gms.common.api.internal.BaseImplementation;

class ResultCallbackHolder extends WearableCallbackStub {

    private BaseImplementation.ResultHolder callback;

    public ResultCallbackHolder(BaseImplementation.ResultHolder callback) {
        this.callback = callback;
    }

    // Delivers the result at most once.
    public final void onResult(Object result) {
        BaseImplementation.ResultHolder callback = this.callback;
        if (callback != null) {
            callback.a(result);
            // Cleared only after a() returns, so if a() throws, a later call tries delivery again.
            this.callback = null;
        }
    }
}
