// Stands in for the BLE link to a battery monitor (BleConnection): nothing goes over the air. It
// keeps the commands written to the monitor and the firmware file handed to it, and delivers the
// monitor's notifications to BleService encrypted as the monitor sends them (16-byte AES blocks).
package com.dc.battery.monitor2.testing;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.dc.battery.monitor2.bean.DeviceBean;
import com.dc.battery.monitor2.ble.BleConnection;
import com.dc.battery.monitor2.ble.BleService;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import app.support.AesCipher;
import app.support.BleUtils;
import oad.OadSender;
import upgrade.FirmwareUpgradeCallback;

public class RecordingLink extends BleConnection {
    /** Commands written, as lowercase hex. */
    public final List<String> commands = new CopyOnWriteArrayList<>();
    public volatile File firmware;
    public volatile boolean disconnected;
    private final BluetoothGatt gatt;

    public RecordingLink(String mac, String name, boolean newProtocol) {
        super(mac);
        isNewProtocol = newProtocol;
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        gatt = ShadowBluetoothGatt.newInstance(device);
    }

    /** Makes this link BleService's current device, as connecting does. */
    public static RecordingLink connect(String mac, String name, boolean newProtocol) {
        RecordingLink link = new RecordingLink(mac, name, newProtocol);
        DeviceBean device = new DeviceBean();
        device.mac = mac;
        device.bleName = name;
        device.bleBluetooth = link;
        BleService.currentDevice = device;
        return link;
    }

    /** The same, with the link up as BleService has it after status 100. */
    public static RecordingLink connect(String mac, String name) {
        RecordingLink link = connect(mac, name, false);
        BleService.currentDevice.rssi = -60;
        BleService.connected = true;
        return link;
    }

    /** Hands the service a notification of the command channel (fff4) carrying hex, zero-padded to whole blocks. */
    public void notify(BleService service, String hex) {
        service.onReceive2(gatt, characteristic("0000fff4-0000-1000-8000-00805f9b34fb", hex));
    }

    /** Hands the service a notification of the old OTA channel (ffc1) carrying hex. */
    public void notifyOta(BleService service, String hex) {
        service.onNotify(gatt, characteristic("f000ffc1-0451-4000-b000-000000000000", hex));
    }

    private static BluetoothGattCharacteristic characteristic(String uuid, String hex) {
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(UUID.fromString(uuid), 0, 0);
        while (hex.length() % 32 != 0) hex += "0";
        byte[] value = new byte[hex.length() / 2];
        for (int i = 0; i < value.length; i++) {
            value[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        if (uuid.startsWith("0000fff4")) {
            for (int i = 0; i < value.length; i += 16) {
                byte[] block = new byte[16];
                System.arraycopy(value, i, block, 0, 16);
                System.arraycopy(AesCipher.encrypt(block), 0, value, i, 16);
            }
        }
        ch.setValue(value);
        return ch;
    }

    @Override
    public boolean writeCommand(byte[] command) {
        commands.add(BleUtils.toHexString(command));
        return true;
    }

    @Override
    public void sendFile(File file, OadSender.WriteProgressCallback progress, FirmwareUpgradeCallback callback) {
        firmware = file;
    }

    @Override
    public void setMtu(int mtu) {
    }

    @Override
    public synchronized void disconnect() {
        disconnected = true;
    }
}
