// Stand-in for com.google.android.gms.common.api.Result (Play services): the outcome of an API call.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
