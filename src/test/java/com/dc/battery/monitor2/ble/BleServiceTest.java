/*
 * Runs BleService end to end under Robolectric. startService grants the Bluetooth permissions,
 * enables the shadow adapter, creates a FakeMonitor and starts the service. Tests then hand
 * advertisements to the service's LE scan callback through scan(), and connect() scans a zeroed
 * advert and lets the monitor accept. Each frame the monitor sends is checked wherever it should
 * land: BMMessages gathered by Events, rows in the DAOs, notifications, and widget views merged by
 * PartialWidgetUpdates. Commands the service writes back are read with awaitCommand.
 */
package com.dc.battery.monitor2.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.RemoteViews;

import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.bean.BMMessage;
import com.dc.battery.monitor2.bean.BatteryInfo;
import com.dc.battery.monitor2.bean.ChargeTestResultBean;
import com.dc.battery.monitor2.bean.CrankTestResultBean;
import com.dc.battery.monitor2.bean.HistoricalVoltage;
import com.dc.battery.monitor2.bean.RecordBean;
import com.dc.battery.monitor2.bean.VoltTestResultBean;
import com.dc.battery.monitor2.database.BatteryInfoDao;
import com.dc.battery.monitor2.database.ChargeTestDao;
import com.dc.battery.monitor2.database.CrankTestDao;
import com.dc.battery.monitor2.database.HistoryVoltDao;
import com.dc.battery.monitor2.database.TripDao;
import com.dc.battery.monitor2.database.VoltageDao;
import com.dc.battery.monitor2.testing.FakeMonitor;
import com.dc.battery.monitor2.testing.VendorServer;
import com.dc.battery.monitor2.widget.VoltageWidget;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.support.SharedPrefs;
import bluetooth.BleManagerHolder;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/**
 * BleService as Android runs it, talking to a FakeMonitor over Robolectric's Bluetooth and to the
 * VendorServer. RxJava's timers run on a TestScheduler (time moves only when a test says so) and
 * its io work on the calling thread, so each step has happened when the call returns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BleServiceTest.PartialWidgetUpdates.class)
public class BleServiceTest {
    private static final String MAC = "C8:47:8C:10:20:30";

    /**
     * Installed through RxJavaPlugins in startService before the service is created, so every
     * delay the service builds counts on this clock.
     */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Registered with the default EventBus before the service is built, so messages posted while
     * it starts are captured as well.
     */
    private final Events events = new Events();
    private final Application app = RuntimeEnvironment.getApplication();
    private VendorServer server;
    private FakeMonitor monitor;
    private BleService service;

    @Before
    public void startService() throws Exception {
        // The scheduler hooks must be in place before anything builds an Rx chain, including the
        // service's create below.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        server = new VendorServer();
        // The grants and the enabled adapter come before the service starts because scan() needs
        // the single LE scan callback the service registers when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        monitor = new FakeMonitor(MAC, "Battery Monitor", true);
        EventBus.getDefault().register(events);
        // startCommand(0, 1) delivers onStartCommand after create, as Android does for a started
        // service.
        service = Robolectric.buildService(BleService.class).create().startCommand(0, 1).get();
    }

    @After
    public void stopService() {
        // Shuts the VendorServer that startService opened for this test.
        server.close();
    }

    @Test
    public void connectingAndLosingTheMonitorIsPostedAndShownOnTheWidget() {
        // The widget has to exist before connecting so that the service's partial updates, merged
        // by PartialWidgetUpdates, have a view to change.
        int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(VoltageWidget.class, R.layout.app_widget_volt);
        connect();
        // Once the link is up, the service must be in the foreground with notification 110, event
        // 20001 must carry 100, and the MAC must be saved under last_mac_address.
        assertEquals(110, shadowOf(service).getLastForegroundNotificationId());
        assertTrue(BleService.connected);
        assertEquals(100, events.last(20001).data);
        assertEquals(MAC, app.getSharedPreferences("share_preferences", Context.MODE_PRIVATE).getString("last_mac_address", ""));
        assertEquals(R.mipmap.image_ble_connected, bleIcon(widget));

        // Dropping the link must clear both static fields, post -99 on the same event type as the
        // connect, and switch the widget icon back.
        monitor.drop();
        assertFalse(BleService.connected);
        assertNull(BleService.currentDevice);
        assertEquals(-99, events.last(20001).data);
        assertEquals(R.mipmap.image_ble_disconnected, bleIcon(widget));
    }

    @Test
    public void connectSequenceStoresVersionTypeAndSocTableThenAsksForHistory() throws Exception {
        connect();
        // The connect sequence starts only after one second on the Rx clock, with e502. Each later
        // command goes out only after the monitor answers the one before: e801, then e901, whose
        // answer arrives in two frames, then e701.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertNotNull(monitor.awaitCommand("e502"));
        monitor.send("fefee500000009");
        assertNotNull(monitor.awaitCommand("e801"));
        monitor.send("e8010201");
        assertNotNull(monitor.awaitCommand("e901"));
        monitor.send("e9010001" + "50a5004f64ec4e24d84ce4c4");
        monitor.send("e9010002" + "4ba4b04a6");
        assertNotNull(monitor.awaitCommand("e701"));

        // The stored info checks that each answer landed: version 9, type 2, and a table read from
        // the two e9 frames whose entries 0 and 10 are 12.9 and 11.9.
        BatteryInfo info = BatteryInfoDao.getInstance().getBatteryInfo(MAC);
        assertEquals(9, info.version);
        assertEquals(2, info.type);
        assertEquals(12.9f, info.getList().get(0), 0.001f);
        assertEquals(11.9f, info.getList().get(10), 0.001f);
        assertNotNull(events.last(20045));
    }

    @Test
    public void oldMonitorReportsItsImageFlagBeforeHistoryIsAsked() throws Exception {
        // An old-protocol monitor on another MAC replaces the one made in startService.
        monitor = new FakeMonitor("C8:47:8C:10:20:31", "Battery Monitor", false);
        connect();
        monitor.send("e9010001" + "50a5004f64ec4e24d84ce4c4");
        monitor.send("e9010002" + "4ba4b04a6");
        // After 1266 ms on the Rx clock, the service's second FFC1 write must be the single byte
        // 1. The monitor's reply on FFC1 must then store vFlag B before e701 goes out.
        clock.advanceTimeBy(1266, TimeUnit.MILLISECONDS);
        assertArrayEquals(new byte[]{1}, monitor.writes(FakeMonitor.FFC1).get(1));
        monitor.notifyRaw(FakeMonitor.FFC1, new byte[]{3, 0, 0, 0x10});
        assertEquals("B", BatteryInfoDao.getInstance().getBatteryInfo(monitor.mac).vFlag);
        assertNotNull(monitor.awaitCommand("e701"));
    }

    @Test
    public void unansweredConnectionTimesOutAndTheNextScanConnects() {
        // The monitor never accepts this scan. The timeout runs on the main looper, not the Rx
        // clock, so 5.5 s of looper time must clear the device and post -99, and a fresh scan and
        // accept must still connect.
        scan(new byte[62]);
        ShadowLooper.idleMainLooper(5500, TimeUnit.MILLISECONDS);
        assertNull(BleService.currentDevice);
        assertEquals(-99, events.last(20001).data);
        connect();
        assertTrue(BleService.connected);
    }

    @Test
    public void bluetoothOffStopsScanningAndOnStartsItAgain() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is switched off before the broadcast so the service sees it off when it
        // handles the intent; idleMainLooper delivers the broadcast.
        shadowOf(adapter).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        ShadowLooper.idleMainLooper();
        assertNotNull(events.last(20027));
        assertNotNull("no screen open: a notice instead", notification(102));
        // While Bluetooth is off no LE scan callback may remain; turning it on must register
        // exactly one again, not a second.
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());

        shadowOf(adapter).setEnabled(true);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        ShadowLooper.idleMainLooper();
        assertNotNull(events.last(20028));
        // Turning Bluetooth on must also cancel notification 102.
        assertNull(notification(102));
        assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());
    }

    @Test
    public void liveVoltageIsSavedPostedAndShown() {
        int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(VoltageWidget.class, R.layout.app_widget_volt);
        connect();
        // One live frame must reach every sink: event 20004 with the parsed reading, the
        // VoltageDao row and the widget text, where 12.5 is shown with two decimals as 12.50V.
        monitor.send("f54e215f001e003c");
        VoltTestResultBean live = (VoltTestResultBean) events.last(20004).data;
        assertEquals(12.5f, live.voltage, 0.001f);
        assertEquals(1, live.status);
        assertEquals(95, live.batteryPower);
        assertEquals(12.5f, VoltageDao.getInstance().getResultByMac(MAC).voltage, 0.001f);
        TextView shown = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget).findViewById(R.id.tv_voltage);
        assertEquals("12.50V", shown.getText().toString());
    }

    @Test
    public void lowChargeRaisesThePowerAlarm() {
        connect();
        // A reading at 15% charge must post notification 3 whose text contains that figure.
        monitor.send("f54b020f001e003c");
        assertTrue(text(notification(3)).contains("15%"));
    }

    @Test
    public void crankFramesBecomeACrankTest() {
        connect();
        // The crank data arrives in two sends, and the result is checked after the fefe frame that
        // follows. It must be stored with six points, the fourth being 7.5, and event 20002 must
        // carry true.
        monitor.send("f4ff00013e81" + "4b04b03e82ee2ee4b0" + "ff");
        monitor.send("fefe");
        CrankTestResultBean crank = CrankTestDao.getInstance().queryLatest(MAC).get(0);
        assertEquals(10.0f, crank.voltage, 0.001f);
        assertEquals(1, crank.status);
        assertEquals(6, crank.voltageList.size());
        assertEquals(7.5f, crank.voltageList.get(3), 0.001f);
        assertEquals(true, events.last(20002).data);
    }

    @Test
    public void chargeTestTakesTwoSteps() {
        connect();
        // fefefe starts the charge test and posts 301 on event 20003. The next frame completes it,
        // and the same event type then carries the result bean with its idle and high voltages,
        // also saved in ChargeTestDao.
        monitor.send("fefefe");
        assertEquals(301, events.last(20003).data);
        monitor.send("fe0152252d");
        ChargeTestResultBean charge = (ChargeTestResultBean) events.last(20003).data;
        assertEquals(1, charge.status);
        assertEquals(13.14f, charge.idleVolt, 0.001f);
        assertEquals(13.25f, charge.highVolt, 0.001f);
        assertEquals(13.25f, ChargeTestDao.getInstance().getLatest(MAC).highVolt, 0.001f);
    }

    @Test
    public void historyDownloadSavesPointsAndTrips() throws Exception {
        connect();
        // The newest stored point, from an earlier sync, is exactly 3 steps of 2 minutes old.
        SharedPrefs.getInstance().putValue("history_rollback", "[\"" + MAC + "\"]");
        long start = System.currentTimeMillis();
        // Steps back one minute when the current minute is even, then truncates to a whole minute,
        // so start always lands on an odd minute: minute 1002 becomes 1001 and minute 1001 stays.
        // stored is then 6 minutes before start.
        start = (start / 60000 % 2 == 0 ? start - 60000 : start) / 60000 * 60000;
        HistoricalVoltage stored = new HistoricalVoltage();
        stored.time = start - 3 * 120000;
        stored.voltage = 12.6f;
        HistoryVoltDao.getInstance().saveVoltages(MAC, Collections.singletonList(stored));

        // A count of 3 records first brings the 10-point trial request. Only after the trial
        // answer, framed by fffffe and fffefe, does the service ask for exactly the 3 records.
        monitor.send("e7000003");
        assertNotNull(events.last(20012));
        assertEquals("a trial of 10 points first", "e300000000000a", monitor.awaitCommand("e3"));
        monitor.send("fffffe");
        monitor.send("4e8000014e800001");
        monitor.send("fffefe");
        assertEquals("e3000000000003", monitor.awaitCommand("e3"));
        monitor.send("fffffe");
        monitor.send("4d8000034e8000014e200002");
        monitor.send("fffefe");

        // Over all time this MAC must hold four points, the one saved beforehand included, and the
        // downloaded records must form a trip with driveTime 4.
        assertEquals(4, HistoryVoltDao.getInstance().getVoltagesByTimeRange(0, Long.MAX_VALUE, MAC).size());
        RecordBean trip = TripDao.getInstance().getRecordsByMac(MAC).get(0);
        assertEquals(4, trip.driveTime);
        assertNotNull(events.last(20016));
        assertNotNull(events.last(20014));
    }

    @Test
    public void historyThatNeverComesEndsTheSyncAndAsksForCrankData() throws Exception {
        connect();
        monitor.send("e7000003");
        assertNotNull(monitor.awaitCommand("e3"));
        // No answer arrives after the history request, so five seconds on the Rx clock must end
        // the sync: 20014 is posted and the service asks for f401.
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        assertNotNull("the busy screen is released", events.last(20014));
        assertEquals("f401", monitor.awaitCommand("f4"));
    }

    @Test
    public void autoConnectFollowsTheSwitch() {
        // With auto-reconnect off, a scan must not start a connection. Event 20010 must switch it
        // back on, so the next scan of the same advert connects.
        BleManagerHolder.getInstance().setAutoReconnect(false);
        scan(new byte[62]);
        assertFalse(monitor.connectionRequested());
        EventBus.getDefault().post(new BMMessage<>(20010));
        scan(new byte[62]);
        assertTrue(monitor.connectionRequested());
    }

    @Test
    public void beaconAdvertisementGivesTheDailyNotice() {
        byte[] advert = new byte[62];
        // The header bytes go at the front of a zeroed 62-byte advert; bytes 25 to 28 then hold
        // major and minor as the comments below give them.
        byte[] beacon = {2, 1, 6, 0x1A, (byte) 0xFF, 0x4C, 0, 2, 0x15};
        System.arraycopy(beacon, 0, advert, 0, beacon.length);
        advert[25] = 0x05; // major 0501: 0x50 = 80 % charge, state 1 (normal)
        advert[26] = 0x01;
        advert[27] = 0x4E; // minor 4e21: 12.50 V crank, state 1
        advert[28] = 0x21;
        scan(advert);
        assertTrue(text(notification(1)).contains("80%"));
    }

    /** Finds the monitor in the service's scan and lets it connect. */
    private void connect() {
        // Every connect uses the same zeroed advert, and accept must come after the scan, once the
        // service has started connecting to the device.
        scan(new byte[62]);
        monitor.accept();
    }

    private void scan(byte[] advert) {
        // Hands the advert, at RSSI -60, to the one LE scan callback the service registered, as if
        // from the monitor's device.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(monitor.device, -60, advert);
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private static String text(Notification notification) {
        // Throws if the notification was never posted or has no text, which fails the calling
        // test.
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private int bleIcon(int widget) {
        ImageView icon = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget).findViewById(R.id.iv_device_ble);
        // The widget view only holds a drawable, so the icon is identified by the resource it was
        // created from.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** Robolectric drops partial widget updates; a launcher merges them into the widget. */
    @Implements(AppWidgetManager.class)
    public static class PartialWidgetUpdates extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
            for (int id : ids) {
                // Reapplies the partial views onto the view already held for each id, so parts not
                // in this update survive it.
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
            }
        }
    }

    /** Records every BMMessage on the thread that posts it. */
    public static class Events {
        /**
         * Copy-on-write because messages may be added on a posting thread while the test thread
         * reads the list.
         */
        final List<BMMessage<?>> posted = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(BMMessage<?> message) {
            posted.add(message);
        }

        /**
         * Walks the whole list and keeps the last match, so the newest message of the type wins;
         * null when none was posted.
         */
        BMMessage<?> last(int type) {
            BMMessage<?> found = null;
            for (BMMessage<?> message : posted) {
                if (message.type == type) {
                    found = message;
                }
            }
            return found;
        }
    }
}
