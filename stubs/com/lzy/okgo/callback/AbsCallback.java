// Stand-in for com.lzy.okgo.callback.AbsCallback (OkGo 3.x): the callback of execute(); it also
// converts the response body. onSuccess and onError run on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;

/**
 * Nothing here calls onStart or onFinish, unlike OkGo's callbacks.
 */
public abstract class AbsCallback<T> implements Converter<T> {
    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
        Throwable e = response.getException();
        if (e != null) e.printStackTrace();
    }
}
