// Stand-in for com.google.android.gms.common.api.ApiException (Play services): a failed call's Status.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(Status status) {
        // The message format differs from Play services.
        super(status.toString());
    }
}
