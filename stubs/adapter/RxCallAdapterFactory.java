// Stand-in for the OkGo RxJava 2 adapter (okrx2's body Observable), under the name the app uses:
// a String request becomes an Observable that runs the call when subscribed and emits the
// converted body, or errors. Disposing cancels the call.
package adapter;

import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.model.Response;

import io.reactivex.Observable;

public class RxCallAdapterFactory implements CallAdapter<String, Observable<String>> {
    @Override
    public Observable<String> adapt(Call<String> call) {
        return Observable.create(emitter -> {
            emitter.setCancellable(call::cancel);
            Response<String> response = call.execute();
            if (!response.isSuccessful()) {
                emitter.tryOnError(response.getException());
                return;
            }
            emitter.onNext(response.body());
            emitter.onComplete();
        });
    }
}
