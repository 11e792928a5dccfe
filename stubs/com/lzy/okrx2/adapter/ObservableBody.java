// Stand-in for OkGo's RxJava 2 adapter com.lzy.okrx2.adapter.ObservableBody (okrx2): a request
// becomes an Observable that runs the call when subscribed and emits the converted body, or
// errors. Disposing cancels the call.
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.model.Response;

import io.reactivex.Observable;

public class ObservableBody<T> implements CallAdapter<T, Observable<T>> {
    @Override
    public Observable<T> adapt(Call<T> call) {
        return Observable.create(emitter -> {
            emitter.setCancellable(call::cancel);
            Response<T> response = call.execute();
            if (!response.isSuccessful()) {
                emitter.tryOnError(response.getException());
                return;
            }
            emitter.onNext(response.body());
            emitter.onComplete();
        });
    }
}
