/*
 * Keeps one BLE GATT link to a device, given by MAC, and carries commands, firmware-upgrade data
 * and replies over it. connect starts a 5 s timeout and opens the GATT with this object as the
 * callback. The callbacks post numbered messages to a main-looper handler, which runs service
 * discovery, then binds the upgrade channel (the ffc0 service or, failing that, fee0), and then
 * binds the fff0 command channel and marks the link connected. Commands go encrypted to fff3,
 * upgrade data goes in payload-sized chunks to fee1 or the ffc1/ffc2 characteristics, and replies
 * come back through DataCallback for notifications and ResponseListener for fee1 reads. Every
 * disconnect path ends in message 1, which clears the handler and reports status -99.
 */
package com.dc.battery.monitor2.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;

import app.support.AesCipher;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import oad.OadSender;
import upgrade.FirmwareUpgradeCallback;
import ota.ResumableOtaSender;

/**
 * Identity rests only on mac, since equals and hashCode ignore all other state, so two instances
 * for the same address count as equal in sets and maps.
 */
@SuppressLint("MissingPermission")
public class BleConnection extends BluetoothGattCallback {
    //OTA通道
    //写入
    String otaServiceUuid = "f000ffc0-0451-4000-b000-000000000000";
    /**
     * otaWriteUuid backs oldOadAskCharacteristic and is also the only UUID whose notifications
     * reach DataCallback.onNotify; otaDataUuid backs oldOadWriteCharacteristic.
     */
    String otaWriteUuid = "f000ffc1-0451-4000-b000-000000000000";
    String otaDataUuid = "f000ffc2-0451-4000-b000-000000000000";
    //新协议升级通道
    //写入 通知
    String feeServiceUuid = "0000fee0-0000-1000-8000-00805f9b34fb";
    /**
     * The single fee1 characteristic is used for chunked upgrade writes, notifications and polled
     * reads; only reads of it reach the ResponseListener.
     */
    String feeCharUuid = "0000fee1-0000-1000-8000-00805f9b34fb";
    //指令与通知通道
    String serviceUuid = "0000fff0-0000-1000-8000-00805f9b34fb";
    /**
     * Notifications on fff4 go to DataCallback.onReceive2, and fff3 receives the encrypted
     * commands from writeCommand.
     */
    String notifyUuid = "0000fff4-0000-1000-8000-00805f9b34fb";
    String writeUuid = "0000fff3-0000-1000-8000-00805f9b34fb";

    /**
     * Fallback for when the stack never reports the disconnect. It runs 500 ms after
     * handleConnectTimeout, clears the GATT cache and drives onConnectionStateChange with newState
     * STATE_DISCONNECTED. That closes the gatt and posts message 1. Message 1 removes this task, so
     * a real callback handled first cancels it.
     */
    private final Runnable disconnectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            LogUtils.j("防止调用disconnectGatt不回调onConnectionStateChange方法 500ms");
            refreshGattCache();
            // 模拟回调 onConnectionStateChange
            onConnectionStateChange(gatt, 2, BluetoothProfile.STATE_DISCONNECTED);
        }
    };

    /**
     * onStatus is called on the main looper with 100 once the command channel is bound and with
     * -99 after a disconnect; the two notify methods run on whichever thread delivers GATT
     * callbacks.
     */
    public interface DataCallback {
        void onNotify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

        void onReceive2(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

        void onStatus(int status, String mac);
    }

    /**
     * Gets the raw bytes of every non-empty fee1 read whose hex is not FF00, together with this
     * connection's mac.
     */
    public interface ResponseListener {
        void onResponse(byte[] bytes, String mac);
    }

    private BluetoothDevice device;
    private String mac;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattCharacteristic commandCharacteristic;
    private BluetoothGattCharacteristic oldOadAskCharacteristic;    //Ota模式写入数据唯一特征值 固件升级
    private BluetoothGattCharacteristic oldOadWriteCharacteristic;  //Ota发送提升连接参数指令特征值
    /**
     * Set only when step 4 finds the fee0 service and not the ffc0 service; writeBytes,
     * writeDataCharacteristic and both polling loops use it.
     */
    private BluetoothGattCharacteristic dataWriteCharacteristic;
    /**
     * Set true only as the last action of message 5 and false in message 1, so every write method
     * refuses until the fff0 command channel is bound.
     */
    private boolean connected;
    /**
     * onMtuChanged sets this to mtu minus attOverhead, and getMtu adds it back; for example an MTU
     * of 247 gives 244-byte chunks, while the default gives 20-byte chunks and an MTU of 23.
     */
    private int payloadSize = 20; //默认大小20
    private int attOverhead = 3;
    private OadSender oadSender;
    private ResponseListener responseListener;
    private DataCallback callback;
    private ResumableOtaSender resumableSender;
    private int writeRetryCount = 0;
    /**
     * All connection steps and timeouts run through this main-looper handler, so they are
     * serialized on the main thread.
     */
    private GattHandler handler = new GattHandler(Looper.getMainLooper());
    /**
     * Shared by startPolling and writeDataCharacteristic. It is disposed by stopPolling, reset,
     * disconnect, any non-empty read other than FF00, or by the tick itself once connected is
     * false.
     */
    private Disposable pollDisposable;
    /**
     * Chooses the sender in sendFile. Step 4 of the handler sets it.
     */
    public boolean isNewProtocol; //新旧协议

    /**
     * Only looks up the remote device; nothing connects until connect is called. getRemoteDevice
     * throws IllegalArgumentException for a malformed address.
     */
    public BleConnection(String mac) {
        this.mac = mac;
        this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
    }

    /**
     * Turns on the local notification flag and, only when the stack accepts that, writes the
     * enable or disable value into every descriptor of the characteristic. gatt must already be
     * set.
     */
    private void enableNotification(BluetoothGattCharacteristic ch, boolean enable) {
        if (gatt.setCharacteristicNotification(ch, enable)) {
            List<BluetoothGattDescriptor> descriptorList = ch.getDescriptors();
            if (descriptorList != null && descriptorList.size() > 0) {
                for (BluetoothGattDescriptor descriptor : descriptorList) {
                    descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(descriptor);
                }
            }
        }
    }

    /**
     * The field still refers to the closed object afterwards, so later null checks on gatt pass;
     * the next connect replaces it.
     */
    private synchronized void closeGatt() {
        if (gatt != null) {
            gatt.close();
        }
    }

    public int getMtu() {
        return payloadSize + attOverhead;
    }

    /**
     * Blocks the caller for 100 ms before any check, then writes to ffc1 with no response. True
     * only means the stack accepted the write request.
     */
    public boolean sendOtaAskCommand(byte[] bytes) {
        try {
            Thread.sleep(100L);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (gatt == null) {
            LogUtils.j("BleBluetooth.class", "mBleGatt == null");
            return false;
        } else if (!connected) {
            LogUtils.j("BleBluetooth.class", "Ble is not connected");
            return false;
        } else if (oldOadAskCharacteristic == null) {
            LogUtils.j("BleBluetooth.class", "mOldOADASKCharacter == null");
            return false;
        } else {
            LogUtils.j("BleBluetooth.class", "Mac:" + device.getAddress() + " Send cmd(固件升级): " + ConvertUtils.bytes2HexString(bytes));
            oldOadAskCharacteristic.setValue(bytes);
            return gatt.writeCharacteristic(oldOadAskCharacteristic);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Same checks as sendOtaAskCommand but with no delay; it writes to ffc2.
     */
    public boolean sendOldOadWrite(byte[] bytes) {
        if (gatt == null) {
            LogUtils.j("BleBluetooth.class", "mBleGatt == null");
            return false;
        } else if (!connected) {
            LogUtils.j("BleBluetooth.class", "Ble is not connected");
            return false;
        } else if (oldOadWriteCharacteristic == null) {
            LogUtils.j("BleBluetooth.class", "mOldOADWCharacter == null");
            return false;
        } else {
            LogUtils.j("BleBluetooth.class", "Mac:" + device.getAddress() + " Send cmd(固件升级-发送连接参数的): " + ConvertUtils.bytes2HexString(bytes));
            oldOadWriteCharacteristic.setValue(bytes);
            return gatt.writeCharacteristic(oldOadWriteCharacteristic);
        }
    }
    /**
     * Reads fee1 once at once and then every 300 ms on the io scheduler. The loop ends on its own
     * when connected turns false, or in onCharacteristicRead on the first non-empty read that is
     * not FF00. gatt and dataWriteCharacteristic must be set.
     */
    public void startPolling() {
        gatt.readCharacteristic(dataWriteCharacteristic);
        pollDisposable = Observable.interval(300, 300, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                if (!isConnected()) {
                    if (pollDisposable != null) {
                        pollDisposable.dispose();
                    }
                    return;
                }
                gatt.readCharacteristic(dataWriteCharacteristic);
            }
        });
    }

    public void stopPolling(){
        if(pollDisposable!=null){
            pollDisposable.dispose();
        }
    }

    /**
     * Calls the stack's hidden refresh method by reflection. It returns false when there is no
     * gatt or the call throws. connect calls it before connectGatt, so it acts on the previous
     * gatt, if there is one.
     */
    public boolean refreshGattCache() {
        if (gatt != null) {
            try {
                Method refresh = gatt.getClass().getMethod("refresh");
                if (refresh != null) {
                    return (boolean) refresh.invoke(gatt);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The result comes asynchronously in onMtuChanged. writeBytes reads payloadSize once at its
     * start, so a new size affects only later calls.
     */
    public void setMtu(int mtu) {
        if (gatt != null) {
            gatt.requestMtu(mtu);
        }
    }

    public void setResponseListener(ResponseListener listener) {
        this.responseListener = listener;
    }

    public void setCallback(DataCallback dataCallback) {
        this.callback = dataCallback;
    }

    /**
     * Affects only the fff4 characteristic, not the upgrade channels.
     */
    public void setNotify(boolean enable) {
        if (notifyCharacteristic != null) {
            enableNotification(notifyCharacteristic, enable);
        }
    }

    /**
     * Each call creates a new sender and keeps it so cancelOperations can stop it.
     * writeProgressCallback is passed only to the old-protocol sender, and firmwareUpgradeCallback
     * only to the resumable one.
     */
    public void sendFile(File file, OadSender.WriteProgressCallback writeProgressCallback, FirmwareUpgradeCallback firmwareUpgradeCallback) {
        if (file == null) {
            return;
        }
        if (isNewProtocol) {
            resumableSender = ResumableOtaSender.create(this);
            resumableSender.start(file, firmwareUpgradeCallback);
        } else {
            oadSender = OadSender.create(this);
            oadSender.setProgressCallback(writeProgressCallback).start(file);
        }
    }

    /**
     * Sends data in payload-sized chunks through the fee1 characteristic. maxLength is a byte
     * limit, so at most min(maxLength, data.length) bytes go out. It returns the bytes
     * written, -1 without a gatt, and 0 for empty data or a zero limit. For example, with a
     * 20-byte payload, 45 bytes and a limit of 100, it sends two 20-byte chunks and a 5-byte tail
     * and returns 45. The method is synchronized so two callers cannot interleave chunks.
     */
    public synchronized int writeBytes(@NonNull byte[] data, int maxLength) {
        if (gatt == null) {
            return -1;
        } else if (data.length != 0 && maxLength != 0) {
            int chunkSize = this.getPayloadSize();
            int length = Math.min(maxLength, data.length);
            // Integer division; 45 bytes at 20 per chunk gives 2 full chunks, and the 5-byte
            // remainder is the tail handled below.
            int chunkCount = length / chunkSize;
            int written = 0;
            int refusals = 0;
            for (int i = 0; i < chunkCount; ++i) {
                byte[] chunk = new byte[chunkSize];
                System.arraycopy(data, i * chunkSize, chunk, 0, chunkSize);
                try {
                    // Every attempt waits 10 ms, retries included, so 500 refusals in a row hold
                    // the caller for at least 5 s.
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A refused write repeats the same chunk. refusals counts them in a row and
                // is reset on success. After 500 in a row the call gives up and returns what was
                // sent so far.
                if (!writeDataCharacteristic(chunk, false)) {
                    --i;
                    ++refusals;
                    if (refusals != 500) {
                        LogUtils.j("continue:" + refusals);
                        continue;
                    }
                    return written;
                }
                written += chunkSize;
                refusals = 0;
                if (i == chunkCount - 1 && data.length % chunkSize == 0) {
                    break;
                }
            }
            // Recomputes the same length as above modulo the chunk size; with 45 bytes and 20-byte
            // chunks this is 5.
            int resLen = Math.min(maxLength, data.length) % chunkSize;
            byte[] tail = new byte[resLen];
            if (resLen != 0) {
                System.arraycopy(data, chunkCount * chunkSize, tail, 0, resLen);
                try {
                    Thread.sleep(20L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A refused tail is not retried; the caller gets the byte count without it, for
                // example 40 of 45.
                if (!this.writeDataCharacteristic(tail, false)) {
                    return written;
                }
                LogUtils.j("final write " + resLen);
                written += resLen;
            }
            return written;
        } else {
            return 0;
        }
    }

    /**
     * Encrypts the command and writes it to fff3. A refused write is retried recursively, counted
     * by writeRetryCount: five retries after the first try, six attempts in all, each after the 50
     * ms sleep. The count is then reset so the next command starts from zero. The last attempt's
     * result is returned.
     */
    public boolean writeCommand(byte[] command) {
        byte[] data = null;

        // Encryption is repeated on every attempt, because a retry re-enters the whole method.
        try {
            Thread.sleep(50);
            data =AesCipher.encrypt(command);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.j("AESUtil 加密失败");
        }
        if (gatt == null) {
            LogUtils.j("BleBluetooth.class", "mBleGatt == null");
            return false;
        } else if (!connected) {
            LogUtils.j("BleBluetooth.class", "Ble is not connected");
            return false;
        } else if (commandCharacteristic == null) {
            LogUtils.j("BleBluetooth.class", "mGattCharacteristic == null");
            return false;
        } else {
            commandCharacteristic.setValue(data);
            boolean result = gatt.writeCharacteristic(commandCharacteristic);
            if (!result) {
                // writeRetryCount is an instance field, so concurrent callers share one count.
                if (writeRetryCount == 5) {
                    LogUtils.j(String.format(Locale.ENGLISH, "------%d次发送失败,指令是:%s", writeRetryCount++, ConvertUtils.bytes2HexString(command)));
                    writeRetryCount = 0;
                } else {
                    LogUtils.j(String.format(Locale.ENGLISH, "------重新发送指令-----:第%d次重发", ++writeRetryCount));
                    result = this.writeCommand(command);
                }
            } else {
                writeRetryCount = 0;
            }
            return result;
        }
    }

    /**
     * Writes one chunk to fee1. When poll is true and the write was accepted, it starts the same
     * 300 ms fee1 read loop as startPolling, but without the immediate first read. writeBytes
     * always passes false.
     */
    public boolean writeDataCharacteristic(byte[] data, boolean poll) {
        if (gatt == null) {
            LogUtils.j("BleBluetooth.class", "mBleGatt == null");
            return false;
        } else if (dataWriteCharacteristic == null) {
            LogUtils.j("BleBluetooth.class", "mWCharacter = null");
            return false;
        } else if (!connected) {
            LogUtils.j("BleBluetooth.class", "Ble is not connected");
            return false;
        } else {
            dataWriteCharacteristic.setValue(data);
            boolean res = gatt.writeCharacteristic(dataWriteCharacteristic);
            LogUtils.j("升级发送 " + ConvertUtils.bytes2HexString(data) + " 结果:" + res);
            if (poll && res) {
                pollDisposable = Observable.interval(300, 300, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (!isConnected()) {
                            if (pollDisposable != null) {
                                pollDisposable.dispose();
                            }
                            return;
                        }
                        gatt.readCharacteristic(dataWriteCharacteristic);
                    }
                });
            }
            return res;
        }
    }


    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other != null && this.getClass() == other.getClass()) {
            BleConnection connection = (BleConnection) other;
            // Case-sensitive, so the same address in a different letter case counts as a different
            // connection.
            return this.mac.equals(connection.mac);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return mac.hashCode();
    }

    /**
     * When BleService.currentDevice is set and its mac differs, ignoring case, from this gatt's
     * address, this connection drops its listeners and resets instead of dispatching. Otherwise it
     * dispatches by UUID: ffc1 goes to onNotify, fff4 goes to onReceive2, and all others are
     * dropped.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        if (BleService.currentDevice != null && !BleService.currentDevice.mac.equalsIgnoreCase(gatt.getDevice().getAddress())) {
            setNotify(false);
            setCallback(null);
            setResponseListener(null);
            reset();
            LogUtils.j("onCharacteristicChanged 数据错乱 关闭蓝牙的连接");
            if (com.blankj.utilcode.util.AppUtils.isAppDebug()) ToastUtils.showShort("Debug: onCharacteristicChanged 数据错乱 关闭蓝牙的连接");
        } else if (characteristic.getUuid().equals(UUID.fromString(otaWriteUuid))) {
            if (callback != null) {
                callback.onNotify(gatt, characteristic);
            }
        } else if (characteristic.getUuid().equals(UUID.fromString(notifyUuid))) {
            if (callback != null) {
                callback.onReceive2(gatt, characteristic);
            }
        }
    }

    /**
     * Empty reads and reads whose hex is FF00 are ignored and leave polling running. Any other
     * non-empty read stops polling, whatever its characteristic, but only fee1 reads go to the
     * ResponseListener.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, int status) {
        super.onCharacteristicRead(bluetoothGatt, bluetoothGattCharacteristic, status);
        LogUtils.j("onCharacteristicRead()");
        byte[] data = bluetoothGattCharacteristic.getValue();
        if (data != null && data.length != 0) {
            String value = ConvertUtils.bytes2HexString(data);
            LogUtils.j("onCharacteristicRead:" + value);
            if (value.equalsIgnoreCase("FF00")) {
                return;
            }
            if (pollDisposable != null) {
                pollDisposable.dispose();
            }
            if (bluetoothGattCharacteristic.getUuid().equals(UUID.fromString(feeCharUuid))) {
                if (responseListener != null) {
                    responseListener.onResponse(data, mac);
                }
            }
        }

    }

    /**
     * STATE_CONNECTED leads to service discovery. Any other state closes the
     * gatt and reports -99. The connect timeout, message 6, is cancelled either way. The work goes
     * through the main-looper handler so setup steps run one at a time on the main thread.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        handler.removeMessages(6);
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            handler.sendEmptyMessage(2);
        } else {
            closeGatt();
            handler.sendEmptyMessage(1);
        }

    }

    /**
     * For example an MTU of 185 gives payloadSize 182. getMtu then returns 185 again.
     */
    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        payloadSize = mtu - attOverhead;
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        // A failed discovery disconnects.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            handler.sendEmptyMessage(4);
        } else {
            disconnect();
        }

    }

    /**
     * Posts the 5 s timeout, message 6, before connectGatt, so it is armed before any callback.
     * onConnectionStateChange or disconnect removes it; otherwise handleConnectTimeout runs.
     * autoConnect is false, so this is a direct connection attempt.
     */
    public synchronized void connect(Context context) {
        this.refreshGattCache();
        handler.sendEmptyMessageDelayed(6, 5000L);
        gatt = device.connectGatt(context, false, this);
    }

    /**
     * Clearing the handler first drops any queued setup step so it cannot run after the timeout.
     * The fallback is posted after disconnect so the real callback has 500 ms to arrive first.
     */
    public void handleConnectTimeout() {
        this.handler.removeCallbacksAndMessages(null);
        this.disconnect();
        // 等待 Gatt 回调结果, 若无回调则再执行 onConnectionStateChange
        this.handler.postDelayed(disconnectTimeoutTask, 500);
    }

    /**
     * Unlike handleConnectTimeout, this posts no fallback. The later -99 status depends on the
     * stack delivering the disconnect callback, which posts message 1 after this clearing.
     */
    public void reset() {
        if (pollDisposable != null) {
            pollDisposable.dispose();
        }
        this.disconnect();
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Only stops a running upgrade; the link stays up.
     */
    public void cancelOperations() {
        if (this.oadSender != null) {
            this.oadSender.cancel();
        }
        if (this.resumableSender != null) {
            this.resumableSender.cancel();
        }
    }

    /**
     * gatt.disconnect is asynchronous. The gatt is closed later, when onConnectionStateChange or
     * the fallback task sees a non-connected state.
     */
    public synchronized void disconnect() {
        if (handler != null) {
            handler.removeMessages(6);
        }
        if (gatt != null) {
            LogUtils.j("disconnectGatt:" + gatt.getDevice().getAddress());
            gatt.disconnect();
        }
        if (pollDisposable != null && !pollDisposable.isDisposed()) {
            pollDisposable.dispose();
        }
    }

    public String getMac() {
        return this.mac;
    }

    public int getPayloadSize() {
        return this.payloadSize;
    }

    /**
     * These package-level static accessors expose private state to other classes in the package.
     * The setters bypass the handler steps; for example setConnected with true lets writes pass
     * the connected check before the services are bound.
     */
    static Runnable getDisconnectTimeoutTask(BleConnection ctx) {
        return ctx.disconnectTimeoutTask;
    }

    /**
     * Message 2 discovers services, 4 binds the upgrade channel, 5 binds the command channel 100
     * ms later, 6 is the connect timeout, and 1 tears everything down.
     */
    private final class GattHandler extends Handler {
        GattHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    // Removing every callback and message here also drops a pending step 4 or 5
                    // and the timeout, so a connection that drops halfway through setup never
                    // reports 100.
                    removeCallbacks(disconnectTimeoutTask);
                    connected = false;
                    this.removeCallbacksAndMessages(null);
                    if (callback != null) {
                        callback.onStatus(-99, mac);
                    }
                    break;
                case 2:
                    if (gatt == null) {
                        disconnect();
                        return;
                    }

                    // discoverServices returning false means no onServicesDiscovered will come, so
                    // the link is dropped at once.
                    if (!gatt.discoverServices()) {
                        disconnect();
                    }
                    break;
                case 4:
                    if (gatt == null) {
                        disconnect();
                        return;
                    }

                    // The old OTA service wins when present and sets isNewProtocol false;
                    // otherwise fee0 sets it true. With neither, isNewProtocol keeps its earlier
                    // value.
                    BluetoothGattService otaService = gatt.getService(UUID.fromString(otaServiceUuid));
                    if (otaService != null) {
                        isNewProtocol = false;
                        //Ota模式写入通知UUID 固件升级
                        oldOadAskCharacteristic = otaService.getCharacteristic(UUID.fromString(otaWriteUuid));
                        //设置写入类型
                        oldOadAskCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                        //开启通知UUID 固件升级
                        enableNotification(oldOadAskCharacteristic, true);

                        //Ota模式写入数据UUID 提升连接参数
                        oldOadWriteCharacteristic = otaService.getCharacteristic(UUID.fromString(otaDataUuid));
                        //设置写入类型
                        oldOadWriteCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    } else {
                        BluetoothGattService feeService = gatt.getService(UUID.fromString(feeServiceUuid));
                        if (feeService != null) {
                            isNewProtocol = true;
                            dataWriteCharacteristic = feeService.getCharacteristic(UUID.fromString(feeCharUuid));
                            //设置写入类型
                            dataWriteCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                            enableNotification(dataWriteCharacteristic, true);
                        }
                    }
                    // Binding fff0 runs as a separate message 100 ms after the descriptor writes
                    // issued above. Message 1 or reset in between removes it.
                    sendEmptyMessageDelayed(5, 100);
                    break;
                case 5:
                    if (gatt == null) {
                        disconnect();
                        return;
                    }

                    // Without fff0, connected stays false and no status is reported. The timeout
                    // was already removed when the link came up, so nothing else ends this state.
                    BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
                    if (service != null) {
                        notifyCharacteristic = service.getCharacteristic(UUID.fromString(notifyUuid));
                        enableNotification(notifyCharacteristic, true);
                        commandCharacteristic = service.getCharacteristic(UUID.fromString(writeUuid));
                        commandCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                        // Set only after the command channel is bound, so the OTA write methods
                        // also refuse until this point, even though their characteristics were set
                        // in step 4.
                        BleConnection.this.connected = true;
                        if (callback != null) {
                            callback.onStatus(100, mac);
                        }

                    }
                    break;
                case 6:
                    LogUtils.j("连接超时 disconnectGatt()");
                    // Runs only when no connection-state callback or disconnect removed this
                    // message within the 5 s after connect.
                    handleConnectTimeout();
                    break;
                default:
                    super.handleMessage(msg);
            }

        }
    }

    /**
     * Read-only accessors for package code.
     */
    static BluetoothGatt getGatt(BleConnection ctx) {
        return ctx.gatt;
    }

    static DataCallback getCallback(BleConnection ctx) {
        return ctx.callback;
    }

    static BluetoothGattCharacteristic getDataWriteCharacteristic(BleConnection ctx) {
        return ctx.dataWriteCharacteristic;
    }

    static BluetoothGattCharacteristic getOldOadAskCharacteristic(BleConnection ctx) {
        return ctx.oldOadAskCharacteristic;
    }

    static BluetoothGattCharacteristic getOldOadWriteCharacteristic(BleConnection ctx) {
        return ctx.oldOadWriteCharacteristic;
    }

    static BluetoothGattCharacteristic getNotifyCharacteristic(BleConnection ctx) {
        return ctx.notifyCharacteristic;
    }

    static BluetoothGattCharacteristic getCommandCharacteristic(BleConnection ctx) {
        return ctx.commandCharacteristic;
    }

    static String getDeviceMac(BleConnection ctx) {
        return ctx.mac;
    }

    static Disposable getPollDisposable(BleConnection ctx) {
        return ctx.pollDisposable;
    }

    /**
     * Writes the flag directly, outside the handler's message 1 and message 5 steps.
     */
    static void setConnected(BleConnection ctx, boolean v) {
        ctx.connected = v;
    }

    static void setDataWriteCharacteristic(BleConnection ctx, BluetoothGattCharacteristic v) {
        ctx.dataWriteCharacteristic = v;
    }

    static void setOldOadAskCharacteristic(BleConnection ctx, BluetoothGattCharacteristic v) {
        ctx.oldOadAskCharacteristic = v;
    }

    static void setOldOadWriteCharacteristic(BleConnection ctx, BluetoothGattCharacteristic v) {
        ctx.oldOadWriteCharacteristic = v;
    }

    static void setNotifyCharacteristic(BleConnection ctx, BluetoothGattCharacteristic v) {
        ctx.notifyCharacteristic = v;
    }

    static void setCommandCharacteristic(BleConnection ctx, BluetoothGattCharacteristic v) {
        ctx.commandCharacteristic = v;
    }

    /**
     * Lets package code toggle any characteristic's notifications; like enableNotification, it
     * needs gatt to be set.
     */
    static void enableNotificationOf(BleConnection ctx, BluetoothGattCharacteristic ch, boolean on) {
        ctx.enableNotification(ch, on);
    }
}
