// Stand-in for com.google.android.gms.tasks.Task under its renamed name e2.g_2.
package e2;

import com.google.android.gms.tasks.Task;

public final class g_2<TResult> extends Task<TResult> {
}
