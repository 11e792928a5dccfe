package wearable.impl;

import com.google.android.gms.wearable.internal.zzen;

final class ChannelCallbackAdapter extends ResultCallbackHolder {

    public ChannelCallbackAdapter(n1.c_2 callback) {
        super(callback);
    }

    /**
     * Turns the response code into a Status and delivers it with str, which may be null.
     */
    @Override
    public final void X(zzen response) {
        int statusCode = response.a;
        String str = response.b;
        StringResult stringResult = new StringResult(StatusFactory.createStatus(statusCode), str);
        onResult(stringResult);
    }
}
