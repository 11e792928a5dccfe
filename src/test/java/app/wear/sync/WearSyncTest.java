package app.wear.sync;

import static com.dc.battery.monitor2.testing.VendorServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dc.battery.monitor2.bean.BatteryInfo;
import com.dc.battery.monitor2.bean.ChargeTestResultBean;
import com.dc.battery.monitor2.bean.CrankTestResultBean;
import com.dc.battery.monitor2.bean.VoltTestResultBean;
import com.dc.battery.monitor2.ble.BleService;
import com.dc.battery.monitor2.database.BatteryInfoDao;
import com.dc.battery.monitor2.database.ChargeTestDao;
import com.dc.battery.monitor2.database.CrankTestDao;
import com.dc.battery.monitor2.database.VoltageDao;
import com.dc.battery.monitor2.testing.RecordingLink;
import com.dc.battery.monitor2.testing.VendorServer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeClient;
import com.google.android.gms.wearable.e_2;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.google.android.gms.wearable",
        shadows = {WearSyncTest.ShadowNodeClient.class, WearSyncTest.ShadowMessageClient.class})
public class WearSyncTest {
    private static final String MAC = "AA:BB:CC:DD:EE:03";

    // Stands in for a watch: paired or not, it hears the messages sent to it and asks through the
    // listeners the app registers.
    static volatile boolean paired;
    static final AtomicInteger nodeQueries = new AtomicInteger();
    static final Map<String, String> received = new ConcurrentHashMap<>();
    static final List<e_2.a_2> listeners = new CopyOnWriteArrayList<>();

    @Implements(NodeClient.class)
    public static class ShadowNodeClient {
        @Implementation
        public Task<List<Node>> getConnectedNodes() {
            nodeQueries.incrementAndGet();
            Node watch = new Node() {
                public String getId() {
                    return "watch";
                }

                public boolean isNearby() {
                    return true;
                }
            };
            return Tasks.forResult(paired ? Collections.singletonList(watch) : Collections.emptyList());
        }
    }

    @Implements(e_2.class)
    public static class ShadowMessageClient {
        @Implementation
        public Task<Void> q(e_2.a_2 listener) {
            listeners.add(listener);
            return Tasks.forResult(null);
        }

        @Implementation
        public Task<Integer> s(String nodeId, String path, byte[] data) {
            received.put(path, new String(data));
            return Tasks.forResult(1);
        }
    }

    @After
    public void forget() {
        paired = false;
        nodeQueries.set(0);
        received.clear();
        listeners.clear();
    }

    private static BleService startService() {
        BleService service = Robolectric.buildService(BleService.class).create().get();
        EventBus.getDefault().unregister(service);
        return service;
    }

    @Test
    public void withNoWatchPairedNothingIsSentAndNothingFails() throws Exception {
        BleService service = startService();
        try (VendorServer server = new VendorServer()) {
            RecordingLink.connect(MAC, "Battery Monitor", false).notify(service, "fe015145a0");
            server.take("/api/v2/chargingTest/upload");
        }

        idleUntil(() -> nodeQueries.get() >= 2);
        assertTrue(received.isEmpty());
        assertNotNull(ChargeTestDao.getInstance().getLatest(MAC));
    }

    @Test
    public void aWatchAskingForAllDataGetsWhatIsStored() throws Exception {
        paired = true;
        BatteryInfo battery = new BatteryInfo();
        battery.batteryMac = MAC;
        battery.batteryName = "Camper";
        battery.type = 2;
        BatteryInfoDao.getInstance().saveBatteryInfo(MAC, battery, true);
        VoltTestResultBean volt = new VoltTestResultBean();
        volt.mac = MAC;
        volt.voltage = 12.5f;
        VoltageDao.getInstance().saveResult(MAC, volt);
        float[] volts = {7.5f, 9.8f};
        for (int i = 0; i < volts.length; i++) {
            CrankTestResultBean crank = new CrankTestResultBean();
            crank.mac = MAC;
            crank.voltage = volts[i];
            CrankTestDao.getInstance().save(MAC, 1000L * (i + 1), crank);
        }
        ChargeTestResultBean charge = new ChargeTestResultBean();
        charge.mac = MAC;
        charge.idleVolt = 13.2f;
        ChargeTestDao.getInstance().save(MAC, 1000L, charge);
        startService();
        RecordingLink.connect(MAC, "Battery Monitor", false);
        BleService.connected = true;

        listeners.get(0).e(() -> "ALL_DATA");
        idleUntil(() -> received.containsKey("SETTINGS_DATA"));
        JsonObject device = first(received.get("DEVICE_DATA"));
        assertEquals("Camper", device.get("name").getAsString());
        assertEquals(2, device.get("type").getAsInt());
        assertEquals(12.5f, first(received.get("TEST_DATA")).get("voltage").getAsFloat(), 0f);
        // One test per battery, its newest.
        assertEquals(1, JsonParser.parseString(received.get("CRANK_DATA")).getAsJsonArray().size());
        assertEquals(9.8f, first(received.get("CRANK_DATA")).get("voltage").getAsFloat(), 0f);
        assertEquals(13.2f, first(received.get("CHARGER_DATA")).get("idleVolt").getAsFloat(), 0f);
        assertEquals("[\"" + MAC + "\"]", received.get("BLE_STATUS_DATA"));
        assertEquals("en", JsonParser.parseString(received.get("SETTINGS_DATA")).getAsJsonObject().get("language").getAsString());
    }

    private static JsonObject first(String json) {
        return JsonParser.parseString(json).getAsJsonArray().get(0).getAsJsonObject();
    }
}
