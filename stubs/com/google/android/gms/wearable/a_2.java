// Stand-in for a Play services Wearable API interface under its renamed name a_2; the app uses
// none of its members.
package com.google.android.gms.wearable;

public interface a_2 {
}
