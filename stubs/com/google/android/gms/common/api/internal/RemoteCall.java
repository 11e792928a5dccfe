// Stand-in for com.google.android.gms.common.api.internal.RemoteCall (Play services): accept runs
// a call on the API's client and settles the task source.
package com.google.android.gms.common.api.internal;

import android.os.RemoteException;

public interface RemoteCall {
    void accept(Object client, Object taskCompletionSource) throws RemoteException;
}
