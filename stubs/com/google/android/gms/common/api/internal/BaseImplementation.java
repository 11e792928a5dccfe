// Stand-in for com.google.android.gms.common.api.internal.BaseImplementation (Play services).
// ResultHolder takes a call's result: a = setResult. ApiMethodImpl is one pending call and the
// ResultHolder of its result: run executes it on the API's client, and a hands its result once to
// the callback waiting for it. A call that throws gets the result createFailedResult builds.
package com.google.android.gms.common.api.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.function.Consumer;

public final class BaseImplementation {
    private BaseImplementation() {
    }

    public interface ResultHolder {
        void a(Object result);
    }

    public abstract static class ApiMethodImpl implements ResultHolder {
        private Result result;
        private Consumer<Result> callback;

        /**
         * The api and client are ignored here; the Play services constructor rejects a null one
         * with a NullPointerException.
         */
        protected ApiMethodImpl(Api api, GoogleApiClient client) {
        }

        protected abstract Result createFailedResult(Status status);

        protected abstract void doExecute(Api.AnyClient client) throws RemoteException;

        public final void run(Api.AnyClient client) {
            try {
                doExecute(client);
            } catch (RemoteException | RuntimeException e) {
                a(createFailedResult(new Status(8, e.toString())));
            }
        }

        /**
         * A second result is dropped quietly here, whereas the Play services setResult throws
         * IllegalStateException.
         */
        @Override
        public void a(Object result) {
            Consumer<Result> waiting;
            synchronized (this) {
                if (this.result != null) {
                    return;
                }
                this.result = (Result) result;
                waiting = callback;
            }
            if (waiting != null) {
                waiting.accept(this.result);
            }
        }

        public final void setResultCallback(Consumer<Result> callback) {
            Result ready;
            synchronized (this) {
                this.callback = callback;
                ready = result;
            }
            if (ready != null) {
                callback.accept(ready);
            }
        }
    }
}
