// Stands in for a watch paired with the phone (a device): it pairs with the wearable service's
// stand-in as the one connected node, keeps the last message it received on each path, and asks
// the phone for data by sending a request path (DEVICE_DATA, ALL_DATA, ...).
package com.dc.battery.monitor2.testing;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.os.RemoteException;

import com.google.android.gms.wearable.internal.WearableServiceHost;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FakeWatch {
    public static final String NODE_ID = "watch-1";

    public final Map<String, String> received = new ConcurrentHashMap<>();

    public FakeWatch() {
        WearableServiceHost.pair(NODE_ID, (path, data) -> received.put(path, new String(data, UTF_8)));
    }

    public void ask(String path) throws RemoteException {
        WearableServiceHost.deliver(NODE_ID, path, new byte[0]);
    }
}
