// Stand-in for com.google.android.gms.wearable.Node under its renamed name f2.g_2.
package f2;

import com.google.android.gms.wearable.Node;

public interface g_2 extends Node {
}
