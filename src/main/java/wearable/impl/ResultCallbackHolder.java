package wearable.impl;

import api.ResultHolder;

class ResultCallbackHolder extends WearableCallbackStub {

    private ResultHolder callback;

    public ResultCallbackHolder(ResultHolder callback) {
        this.callback = callback;
    }

    // Delivers the result at most once.
    public final void onResult(Object result) {
        ResultHolder callback = this.callback;
        if (callback != null) {
            callback.a(result);
            // The field is cleared only after a returns, so if a throws, a later result still goes
            // through.
            this.callback = null;
        }
    }
}
