// Stand-in for com.google.android.gms.tasks.Task<byte[]> under the name tasks.ResponseTask: the
// reply a request handler gives.
package tasks;

import com.google.android.gms.tasks.Task;

public class ResponseTask extends Task<byte[]> {
}
