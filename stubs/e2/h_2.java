// Stand-in for com.google.android.gms.tasks.TaskCompletionSource under its renamed name e2.h_2.
package e2;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class h_2<TResult> extends TaskCompletionSource<TResult> {
}
