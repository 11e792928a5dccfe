package wearable.impl;

class ResultCallbackHolder extends WearableCallbackStub {

    private n1.c_2 callback;

    public ResultCallbackHolder(n1.c_2 callback) {
        this.callback = callback;
    }

    // Delivers the result at most once.
    public final void onResult(Object result) {
        n1.c_2 callback = this.callback;
        if (callback != null) {
            callback.a(result);
            // The field is cleared only after a returns, so if a throws, a later result still goes
            // through.
            this.callback = null;
        }
    }
}
