/*
 * End-to-end Robolectric tests of the watch sync. Each test starts BleService, then feeds it
 * readings through RecordingLink or stored rows through the DAOs, and inspects what FakeWatch
 * received, keyed by message path. Sends go through WearSync's static executor. Tests therefore
 * first wait with idleUntil on the main looper, then call drainWearSync for jobs still queued.
 * received is a map, so its size counts distinct paths, not sends.
 */
package app.wear.sync;

import static com.dc.battery.monitor2.testing.VendorServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dc.battery.monitor2.bean.BatteryInfo;
import com.dc.battery.monitor2.bean.ChargeTestResultBean;
import com.dc.battery.monitor2.bean.CrankTestResultBean;
import com.dc.battery.monitor2.bean.VoltTestResultBean;
import com.dc.battery.monitor2.ble.BleService;
import com.dc.battery.monitor2.database.BatteryInfoDao;
import com.dc.battery.monitor2.database.ChargeTestDao;
import com.dc.battery.monitor2.database.CrankTestDao;
import com.dc.battery.monitor2.database.VoltageDao;
import com.dc.battery.monitor2.testing.FakeWatch;
import com.dc.battery.monitor2.testing.RecordingLink;
import com.dc.battery.monitor2.testing.VendorServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The watch sync from the app's own start: BleService registers its listener and WearSync sends
 * through the project's wearable client to the wearable service's stand-in, with a FakeWatch
 * paired or not.
 */
@RunWith(RobolectricTestRunner.class)
public class WearSyncTest {
    private static final String MAC = "AA:BB:CC:DD:EE:03";

    private static BleService startService() {
        BleService service = Robolectric.buildService(BleService.class).create().get();
        // Taking the service off EventBus means it gets no bus events; the tests drive it
        // directly.
        EventBus.getDefault().unregister(service);
        return service;
    }

    /** Waits out the sync's queue: each job queues its send behind its build. */
    private static void drainWearSync() throws Exception {
        ExecutorService executor = ReflectionHelpers.getStaticField(WearSync.class, "executor");
        // An empty task that has finished shows every earlier task has run only if the executor
        // keeps submission order. The wait is done twice because a job queues its send behind its
        // build, so that send may be submitted after the first wait begins.
        for (int i = 0; i < 2; i++) {
            executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
        }
    }

    @Test
    public void withNoWatchPairedNothingIsSentAndNothingFails() throws Exception {
        BleService service = startService();
        try (VendorServer server = new VendorServer()) {
            RecordingLink.connect(MAC, "Battery Monitor", false).notify(service, "fe015145a0");
            server.take("/api/v2/chargingTest/upload");
        }
        drainWearSync();
        // The reading is still stored even with no watch paired, so the unpaired sync skipped the
        // send without failing.
        assertNotNull(ChargeTestDao.getInstance().getLatest(MAC));

        // A watch paired later gets what it asks for, and none of the earlier sends.
        FakeWatch watch = new FakeWatch();
        watch.ask("BLE_STATUS_DATA");
        idleUntil(() -> watch.received.containsKey("BLE_STATUS_DATA"));
        drainWearSync();
        // Any path other than the one asked for would raise the size above 1.
        assertEquals(1, watch.received.size());
    }

    @Test
    public void aLiveReadingReachesTheWatch() throws Exception {
        FakeWatch watch = new FakeWatch();
        BleService service = startService();
        try (VendorServer server = new VendorServer()) {
            RecordingLink.connect(MAC, "Battery Monitor", false).notify(service, "f54e21550010002");
            // REAL_DATA arrives without the watch asking. The wait sits inside the try, so the
            // server is still open while the reading is handled.
            idleUntil(() -> watch.received.containsKey("REAL_DATA"));
        }
        JsonObject real = JsonParser.parseString(watch.received.get("REAL_DATA")).getAsJsonObject();
        assertEquals(MAC, real.get("mac").getAsString());
        // 12.5 is exactly representable as a float, so a delta of 0 is enough.
        assertEquals(12.5f, real.get("voltage").getAsFloat(), 0f);
    }

    @Test
    public void aStoredBatteryReachesTheWatch() throws Exception {
        FakeWatch watch = new FakeWatch();
        startService();
        BatteryInfo battery = new BatteryInfo();
        battery.batteryMac = MAC;
        battery.batteryName = "Camper";
        battery.type = 2;
        BatteryInfoDao.getInstance().saveBatteryInfo(MAC, battery, true);

        // Saving the battery alone triggers the DEVICE_DATA send; its payload is a JSON array
        // whose first element is this battery.
        idleUntil(() -> watch.received.containsKey("DEVICE_DATA"));
        JsonObject device = first(watch.received.get("DEVICE_DATA"));
        assertEquals("Camper", device.get("name").getAsString());
        assertEquals(MAC, device.get("mac").getAsString());
        assertEquals(2, device.get("type").getAsInt());
    }

    @Test
    public void aWatchAskingForAllDataGetsWhatIsStored() throws Exception {
        FakeWatch watch = new FakeWatch();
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
        // Everything is stored before the service starts, so ALL_DATA is answered from the
        // database. connected is set by hand after the link connects.
        startService();
        RecordingLink.connect(MAC, "Battery Monitor", false);
        BleService.connected = true;

        watch.ask("ALL_DATA");
        // The wait ends on SETTINGS_DATA, and the drain then lets any sends still queued finish
        // before the count.
        idleUntil(() -> watch.received.containsKey("SETTINGS_DATA"));
        drainWearSync();
        // The six paths are DEVICE, TEST, CRANK, CHARGER, BLE_STATUS and SETTINGS data.
        assertEquals(6, watch.received.size());
        JsonObject device = first(watch.received.get("DEVICE_DATA"));
        assertEquals("Camper", device.get("name").getAsString());
        assertEquals(2, device.get("type").getAsInt());
        assertEquals(12.5f, first(watch.received.get("TEST_DATA")).get("voltage").getAsFloat(), 0f);
        // One test per battery, its newest.
        assertEquals(1, JsonParser.parseString(watch.received.get("CRANK_DATA")).getAsJsonArray().size());
        // The crank tests were saved at times 1000 and 2000 with 7.5 and 9.8 volts, so the newer
        // one, 9.8, is the one sent.
        assertEquals(9.8f, first(watch.received.get("CRANK_DATA")).get("voltage").getAsFloat(), 0f);
        assertEquals(13.2f, first(watch.received.get("CHARGER_DATA")).get("idleVolt").getAsFloat(), 0f);
        // A JSON array holding just this battery's MAC.
        assertEquals("[\"" + MAC + "\"]", watch.received.get("BLE_STATUS_DATA"));
        assertEquals("en", JsonParser.parseString(watch.received.get("SETTINGS_DATA")).getAsJsonObject().get("language").getAsString());
    }

    @Test
    public void aListenerTakenBackNoLongerAnswersTheWatch() throws Exception {
        FakeWatch watch = new FakeWatch();
        BleService service = startService();
        // What onDestroy does first; its WearSync.shutdown would end the sync for the whole run.
        ReflectionHelpers.callInstanceMethod(service, "unregisterWearListener");

        watch.ask("ALL_DATA");
        // Idling the main looper delivers the ask. Only BLE_STATUS_DATA still arrives, so that
        // path is sent without the removed listener.
        shadowOf(Looper.getMainLooper()).idle();
        drainWearSync();
        assertEquals(Collections.singleton("BLE_STATUS_DATA"), watch.received.keySet());
    }

    /**
     * Parses an array payload and returns its first element as an object. It throws if the payload
     * is not a non-empty array whose first element is an object.
     */
    private static JsonObject first(String json) {
        return JsonParser.parseString(json).getAsJsonArray().get(0).getAsJsonObject();
    }
}
