package bluetooth;

/**
 * Process-wide switch that lets BleService connect on its own to a monitor it finds while
 * scanning. Screens turn it off before a manual disconnect or a switch of device, so the old
 * device is not taken back, and a connect request turns it on again. All the setters and getters
 * below read and write this one switch; it starts on.
 */
public class BleManagerHolder {
    private static final BleManagerHolder INSTANCE = new BleManagerHolder();

    private volatile boolean connectEnabled = true;

    public static BleManagerHolder getInstance() {
        return INSTANCE;
    }

    public boolean isConnectEnabled() {
        return connectEnabled;
    }

    public void setConnectEnabled(boolean enabled) {
        connectEnabled = enabled;
    }

    public boolean isConnected() {
        return connectEnabled;
    }

    public void setScanning(boolean enabled) {
        connectEnabled = enabled;
    }

    public void setAutoReconnect(boolean enabled) {
        connectEnabled = enabled;
    }

    public void setAutoConnect(boolean enabled) {
        connectEnabled = enabled;
    }

    public void setEnabled(boolean enabled) {
        connectEnabled = enabled;
    }
}
