/*
 * Pushes this app's battery records and connection state to a connected wearable node as JSON
 * messages. Each public entry point queues a task on one shared single-thread executor. That task
 * reads a store (a DAO, BleService or SharedPrefs), maps the rows to wear beans, serializes them
 * with Gson and calls sendAsync, which queues the actual send as a further task. sendMessage then
 * blocks on the node lookup, picks a node with findNodeId and sends the bytes with the DataType
 * label as the path.
 */
package app.wear.sync;

import com.dc.battery.monitor2.app.MyApp;
import com.dc.battery.monitor2.bean.BatteryInfo;
import com.dc.battery.monitor2.bean.ChargeTestResultBean;
import com.dc.battery.monitor2.bean.CrankTestResultBean;
import com.dc.battery.monitor2.bean.VoltTestResultBean;
import com.dc.battery.monitor2.bean.wear.WearCharge;
import com.dc.battery.monitor2.bean.wear.WearCrank;
import com.dc.battery.monitor2.bean.wear.WearDevice;
import com.dc.battery.monitor2.bean.wear.WearReal;
import com.dc.battery.monitor2.bean.wear.WearSetting;
import com.dc.battery.monitor2.ble.BleService;
import com.dc.battery.monitor2.database.BatteryInfoDao;
import com.dc.battery.monitor2.database.ChargeTestDao;
import com.dc.battery.monitor2.database.CrankTestDao;
import com.dc.battery.monitor2.database.VoltageDao;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeClient;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;

import app.support.LocaleUtils;
import app.support.SharedPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WearSync {
    /**
     * One worker thread runs every build and send task in queue order, which keeps the blocking
     * Tasks.await in sendMessage off the main thread.
     */
    private final static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void sendTestData() {
        executor.execute(() -> {
            sendVoltTestData();
        });
    }

    /**
     * Discards queued tasks and interrupts the running one. The static final executor is never
     * recreated, so any send call made afterwards throws RejectedExecutionException from execute.
     */
    public static void shutdown() {
        executor.shutdownNow();
    }

    private static void sendBleStatus() {
        // The payload is a JSON array holding the current device's MAC when connected, or [] when
        // disconnected or no device is set.
        boolean connected = BleService.connected;
        List<String> macs = new ArrayList<>();
        if (connected && BleService.currentDevice != null) {
            macs.add(BleService.currentDevice.mac);
        }
        Gson gson = new Gson();
        String json = gson.toJson(macs);
        sendAsync(DataType.BLE_STATUS_DATA, json);
    }

    private static void sendChargerData() {
        List<ChargeTestResultBean> all = ChargeTestDao.getInstance().queryAll();
        List<WearCharge> wearCharges = new ArrayList<>();
        if (all.size() > 0) {
            for (ChargeTestResultBean chargeTestResultBean : all) {
                // The constant -1001.0F fills the last WearCharge argument for every record. An
                // empty table yields the JSON [].
                wearCharges.add(
                        new WearCharge(
                                chargeTestResultBean.mac,
                                chargeTestResultBean.testTime,
                                chargeTestResultBean.status,
                                chargeTestResultBean.idleVolt,
                                chargeTestResultBean.highVolt,
                                -1001.0F
                        )
                );
            }
        }
        Gson gson = new Gson();
        String json = gson.toJson(wearCharges);
        sendAsync(DataType.CHARGER_DATA, json);
    }

    private static void sendCrankData() {
        List<CrankTestResultBean> all = CrankTestDao.getInstance().queryAll();
        List<WearCrank> wearCranks = new ArrayList<>();
        if (all.size() > 0) {
            for (CrankTestResultBean crankTestResultBean : all) {
                // Only mac, status, voltage and testTime come from the stored row; every WearCrank
                // gets the constant -1001 as its fourth argument.
                wearCranks.add(
                        new WearCrank(
                                crankTestResultBean.mac,
                                crankTestResultBean.status,
                                crankTestResultBean.voltage,
                                -1001,
                                crankTestResultBean.testTime
                        )
                );
            }
        }
        Gson gson = new Gson();
        String json = gson.toJson(wearCranks);
        sendAsync(DataType.CRANK_DATA, json);
    }

    private static void sendDeviceData() {
        List<BatteryInfo> allBatteries = BatteryInfoDao.getInstance().getAllBatteries();
        List<WearDevice> wearDevices = new ArrayList<>();
        // Each battery maps to name, MAC and type only, and an empty store sends [].
        if (allBatteries.size() > 0) {
            for (BatteryInfo battery : allBatteries) {
                wearDevices.add(
                        new WearDevice(battery.batteryName, battery.batteryMac, battery.type)
                );
            }
        }
        Gson gson = new Gson();
        String json = gson.toJson(wearDevices);
        sendAsync(DataType.DEVICE_DATA, json);
    }

    private static void sendMessage(String dataStr, DataType dataType) {
        try {
            NodeClient nodeClient = Wearable.getNodeClient(MyApp.getInstance());
            // Blocks this executor thread until the connected-node list arrives. An error or
            // interruption lands in the catch below, and the payload is dropped.
            List<Node> nodes = Tasks.await(nodeClient.getConnectedNodes());
            String deviceId = findNodeId(nodes);
            // With no connected node, findNodeId returns null and the payload is dropped silently.
            if(deviceId == null){
                return;
            }
            // getBytes() uses the platform default charset, so the receiver must decode with the
            // same one.
            byte[] data = dataStr.getBytes();
            MessageClient client = Wearable.getMessageClient(MyApp.getInstance());
            // The returned Task is not awaited, so the executor moves to its next task without
            // waiting for delivery.
            client.sendMessage(deviceId, dataType.getLabel(), data);
        } catch (Exception e) {
            // sending is best-effort, failures are ignored
        }
    }

    /**
     * A single live reading goes out under REAL_DATA as one JSON object, not as an array.
     */
    private static void sendRealData(WearReal wearReal) {
        Gson gson = new Gson();
        String json = gson.toJson(wearReal);
        sendAsync(DataType.REAL_DATA, json);
    }

    private static void sendSettings() {
        SharedPrefs sharedPrefs = SharedPrefs.getInstance();
        // A missing language preference reads as id 0 before being mapped to a Locale. The unit
        // sent is fixed at 0, so only the language code, such as en, comes from preferences.
        int languageId = sharedPrefs.getInt("language", 0);
        Locale languageLocale = LocaleUtils.getLocaleById(languageId);
        int unitId = 0;
        WearSetting wearSetting = new WearSetting(unitId, languageLocale.getLanguage());

        Gson gson = new Gson();
        String json = gson.toJson(wearSetting);
        sendAsync(DataType.SETTINGS_DATA, json);
    }

    private static void sendVoltTestData() {
        // Voltage results go out under TEST_DATA, with -1001 passed as the second WearReal
        // argument for every row.
        List<VoltTestResultBean> all = VoltageDao.getInstance().getAllResults();
        List<WearReal> wearReals = new ArrayList<>();
        if (all.size() > 0) {
            for (VoltTestResultBean voltTestResultBean : all) {
                wearReals.add(
                        new WearReal(
                                voltTestResultBean.mac,
                                -1001,
                                voltTestResultBean.batteryPower,
                                voltTestResultBean.status,
                                voltTestResultBean.voltage,
                                voltTestResultBean.testTime
                        )
                );
            }
        }
        Gson gson = new Gson();
        String json = gson.toJson(wearReals);
        sendAsync(DataType.TEST_DATA, json);
    }

    // Prefers a nearby node; otherwise falls back to the last node in the list.
    private static String findNodeId(List<Node> nodes) {
        // Walks the list in order and overwrites nodeId each time. For [A, B(nearby), C] it
        // returns B, for [A, C] with none nearby it returns C, and for an empty list it returns
        // null.
        String nodeId = null;
        for (Node node : nodes) {
            nodeId = node.getId();
            if(node.isNearby()){
                return nodeId;
            }
        }
        return nodeId;
    }

    /**
     * Only enqueues six build tasks. Each build enqueues its send behind the builds still waiting,
     * so on an otherwise idle queue all six reads run first, then the six sends in the same order:
     * device, test, crank, charger, BLE status, settings.
     */
    public static void sendAll() {
        sendDeviceAsync();
        sendTestData();
        sendCrankAsync();
        sendChargerAsync();
        sendBleStatusAsync();
        sendSettingsAsync();
    }

    public static void sendBleStatusAsync() {
        executor.execute(() -> {
            sendBleStatus();
        });
    }

    public static void sendChargerAsync() {
        executor.execute(() -> {
            sendChargerData();
        });
    }

    public static void sendCrankAsync() {
        executor.execute(() -> {
            sendCrankData();
        });
    }

    public static void sendDeviceAsync() {
        executor.execute(() -> {
            sendDeviceData();
        });
    }

    /**
     * Callable from any thread. When called from inside a build task, the send is queued after
     * everything already waiting rather than run inline.
     */
    public static void sendAsync(DataType dataType, String json) {
        executor.execute(() -> {
            sendMessage(json, dataType);
        });
    }

    /**
     * The WearReal is serialized only when the task runs, so any change the caller makes to it
     * before then is what gets sent.
     */
    public static void sendRealAsync(WearReal wearReal) {
        executor.execute(() -> {
            sendRealData(wearReal);
        });
    }

    public static void sendSettingsAsync() {
        executor.execute(() -> {
            sendSettings();
        });
    }
}
