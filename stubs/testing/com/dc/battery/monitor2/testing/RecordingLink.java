// Stand-in for a battery monitor connected over BLE: a BleConnection whose every command write
// reaches the monitor and is kept here, in plain bytes, in the order the app wrote them.
package com.dc.battery.monitor2.testing;

import com.dc.battery.monitor2.ble.BleConnection;
import com.dc.battery.monitor2.ble.BleService;
import com.dc.battery.monitor2.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecordingLink extends BleConnection {
    private final List<String> commands = Collections.synchronizedList(new ArrayList<>());
    public volatile boolean disconnected;

    public RecordingLink(String mac) {
        super(mac);
    }

    /** Makes a monitor with this address BleService's connected device, as after status 100. */
    public static RecordingLink connect(String mac, String bleName) {
        RecordingLink link = new RecordingLink(mac);
        DeviceBean device = new DeviceBean();
        device.mac = mac;
        device.bleName = bleName;
        device.rssi = -60;
        device.bleBluetooth = link;
        BleService.currentDevice = device;
        BleService.connected = true;
        return link;
    }

    @Override
    public boolean writeCommand(byte[] command) {
        StringBuilder hex = new StringBuilder();
        for (byte b : command) hex.append(String.format("%02X", b));
        commands.add(hex.toString());
        return true;
    }

    @Override
    public synchronized void disconnect() {
        disconnected = true;
    }

    /** The commands written so far, each as upper-case hex. */
    public List<String> commands() {
        synchronized (commands) {
            return new ArrayList<>(commands);
        }
    }
}
