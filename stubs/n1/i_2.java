// Stand-in for com.google.android.gms.common.api.internal.RemoteCall under its renamed name n1.i_2.
package n1;

import com.google.android.gms.common.api.internal.RemoteCall;

public interface i_2 extends RemoteCall {
}
