package wearable.impl;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.wearable.internal.zzen;

final class ChannelCallbackAdapter extends ResultCallbackHolder {

    public ChannelCallbackAdapter(BaseImplementation.ResultHolder callback) {
        super(callback);
    }

    /**
     * Turns the response code into a Status and delivers it with the string, which may be null.
     */
    @Override
    public final void X(zzen response) {
        onResult(new StringResult(StatusFactory.createStatus(response.a), response.b));
    }
}
