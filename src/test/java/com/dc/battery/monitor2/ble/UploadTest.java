/*
 * Checks what BleService sends outward: result uploads to the /api/v2 endpoints, MAC and version
 * queries, firmware offers, and log files over FTP. Data reaches the service in two ways: rows
 * saved in the DAOs and released by a connectivity broadcast, or monitor frames fed through a
 * RecordingLink's notify. server.take hands back one recorded request, and encrypted() checks the
 * body's shape before any field is read. Uploads complete off the test thread, so tests wait with
 * idleUntil until the DAOs report nothing pending. For the FTP tests, ShadowSocketClient sends
 * Apache Commons Net's connect to a MockFtpServer on a free local port.
 */
package com.dc.battery.monitor2.ble;

import static com.dc.battery.monitor2.testing.VendorServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.blankj.utilcode.util.LogUtils;
import com.dc.battery.monitor2.bean.BMMessage;
import com.dc.battery.monitor2.bean.BatteryInfo;
import com.dc.battery.monitor2.bean.ChargeTestResultBean;
import com.dc.battery.monitor2.bean.CrankTestResultBean;
import com.dc.battery.monitor2.bean.FirmUpResponse;
import com.dc.battery.monitor2.bean.RecordBean;
import com.dc.battery.monitor2.bean.UploadHistory;
import com.dc.battery.monitor2.bean.VoltTestResultBean;
import com.dc.battery.monitor2.database.BatteryInfoDao;
import com.dc.battery.monitor2.database.ChargeTestDao;
import com.dc.battery.monitor2.database.CrankTestDao;
import com.dc.battery.monitor2.database.HistoryUploadDao;
import com.dc.battery.monitor2.database.TripDao;
import com.dc.battery.monitor2.database.VoltageDao;
import com.dc.battery.monitor2.testing.RecordingLink;
import com.dc.battery.monitor2.testing.VendorServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.commons.net.SocketClient;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.core.command.Command;
import org.mockftpserver.core.command.CommandNames;
import org.mockftpserver.core.session.Session;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.command.QuitCommandHandler;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.support.BleUtils;
import app.support.FtpClientManager;
import app.support.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    /**
     * One fixed millisecond timestamp shared by the stored results, so their rows have known
     * times.
     */
    private static final long TIME = 1_700_000_000_000L;
    /**
     * Data of every 20018 message; it fills only in the test that registers this class with
     * EventBus.
     */
    private final List<Object> upgrades = new CopyOnWriteArrayList<>();
    /**
     * Counts QUIT commands handled by the FTP server; uploadedLog waits for one as the sign that
     * the client has finished its session.
     */
    private final AtomicInteger ftpQuits = new AtomicInteger();
    private VendorServer server;
    private BleService service;

    @Before
    public void startService() throws Exception {
        server = new VendorServer();
        // Created without startCommand; frames reach it through RecordingLink rather than through
        // a scan.
        service = Robolectric.buildService(BleService.class).create().get();
    }

    @After
    public void stop() {
        server.close();
    }

    @Subscribe
    public void onEvent(BMMessage<?> message) {
        if (message.type == 20018) upgrades.add(message.data);
    }

    private static void networkComesBack() {
        // A bare CONNECTIVITY_ACTION broadcast, then the main looper is idled so the service's
        // receiver has run before this returns.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The monitor's answers to the history download: count, 10-point trial, then the records (newest first). */
    private void downloadHistory(RecordingLink link, String count, String records) {
        // Feeds the count reply, then an empty trial answer framed by fffffe and fffefe, then
        // fffffe again and finally the records and the closing fffefe in one frame.
        link.notify(service, "e7" + count);
        link.notify(service, "fffffe");
        link.notify(service, "fffefe");
        link.notify(service, "fffffe");
        link.notify(service, records + "fffefe");
    }

    /** The body is JSON whose jdata is whole 2048-bit RSA blocks, Base64-coded. */
    private static JsonObject encrypted(VendorServer.Call call) {
        JsonObject body = JsonParser.parseString(call.body).getAsJsonObject();
        // MIME decoding accepts the line breaks a Base64 encoder may insert. A 2048-bit key gives
        // 256-byte blocks, so the length must be a non-zero multiple of 256.
        byte[] rsa = Base64.getMimeDecoder().decode(body.get("jdata").getAsString());
        assertTrue(rsa.length > 0 && rsa.length % 256 == 0);
        return body;
    }

    @Test
    public void pendingResultsAreUploadedWhenTheNetworkComesBack() throws Exception {
        VoltTestResultBean volt = new VoltTestResultBean();
        volt.mac = MAC;
        volt.testTime = TIME;
        VoltageDao.getInstance().saveResult(MAC, volt);
        CrankTestResultBean crank = new CrankTestResultBean();
        crank.mac = MAC;
        crank.testTime = TIME;
        CrankTestDao.getInstance().save(MAC, TIME, crank);
        ChargeTestResultBean charge = new ChargeTestResultBean();
        charge.mac = MAC;
        charge.testTime = TIME;
        ChargeTestDao.getInstance().save(MAC, TIME, charge);
        RecordBean trip = new RecordBean();
        trip.mac = MAC;
        trip.startTime = TIME;
        trip.stallTime = TIME + 600_000L;
        TripDao.getInstance().saveRecords(MAC, Collections.singletonList(trip));
        // Pending history is kept as one row per date, not per point.
        HistoryUploadDao.getInstance().save(new UploadHistory("2023-11-14", false, MAC));

        networkComesBack();

        // Each of the five pending kinds must yield one encrypted request on its own endpoint,
        // after which every DAO must report its rows uploaded.
        for (String kind : new String[]{"batteryTest", "crankingTest", "chargingTest", "trip", "history"}) {
            encrypted(server.take("/api/v2/" + kind + "/upload"));
        }
        idleUntil(() -> VoltageDao.getInstance().getUnuploadedResults().isEmpty()
                && CrankTestDao.getInstance().queryNotUploaded().isEmpty()
                && ChargeTestDao.getInstance().queryNotUploaded().isEmpty()
                && TripDao.getInstance().getUnuploadedRecords().isEmpty()
                && HistoryUploadDao.getInstance().queryNotUploaded().isEmpty());
    }

    @Test
    public void aFailedUploadStopsItsChainAndLeavesTheRestPending() throws Exception {
        // The first crank upload gets a 500, so the second must not be tried. After the server
        // switches to 200, the next broadcast sends test 1.0 again and then 2.0, oldest first.
        server.answer("/api/v2/crankingTest/upload", 500, "");
        for (float volts : new float[]{1f, 2f}) {
            CrankTestResultBean crank = new CrankTestResultBean();
            crank.mac = MAC;
            // testTime is offset by 1 or 2 ms so that the two rows differ and have a known order.
            crank.testTime = TIME + (long) volts;
            crank.voltageList = Collections.singletonList(volts);
            CrankTestDao.getInstance().save(MAC, crank.testTime, crank);
        }
        networkComesBack();
        assertEquals("[1.0]", encrypted(server.take("/api/v2/crankingTest/upload")).get("chartData").getAsString());

        server.answer("/api/v2/crankingTest/upload", 200, "{}");
        networkComesBack();
        assertEquals("[1.0]", encrypted(server.take("/api/v2/crankingTest/upload")).get("chartData").getAsString());
        assertEquals("[2.0]", encrypted(server.take("/api/v2/crankingTest/upload")).get("chartData").getAsString());
        idleUntil(() -> CrankTestDao.getInstance().queryNotUploaded().isEmpty());
    }

    @Test
    public void theFirstReadingAfterConnectingIsUploadedInSeconds() throws Exception {
        RecordingLink link = RecordingLink.connect(MAC, "Battery Monitor", false);
        // The first reading after connecting is uploaded without any network broadcast. Its last
        // chart point must be 12.5 with a time in seconds, within 5 of now.
        link.notify(service, "f54e21550010002");

        JsonArray chart = JsonParser.parseString(encrypted(server.take("/api/v2/batteryTest/upload"))
                .get("chartData").getAsString()).getAsJsonArray();
        JsonObject last = chart.get(chart.size() - 1).getAsJsonObject();
        assertEquals(12.5f, last.get("v").getAsFloat(), 0f);
        assertEquals(System.currentTimeMillis() / 1000, last.get("t").getAsLong(), 5);
        // The live chart keeps milliseconds: the upload works on a copy.
        assertTrue(BleService.latestVoltTest.buPointList.get(0).t > 1_000_000_000_000L);
        idleUntil(() -> VoltageDao.getInstance().getUnuploadedResults().isEmpty());
    }

    @Test
    public void downloadedHistoryAndItsTripAreUploaded() throws Exception {
        RecordingLink link = RecordingLink.connect(MAC, "Battery Monitor", false);
        // A stall, a reading, and the start two minutes before it.
        downloadHistory(link, "000003", "4e200003" + "4b000001" + "4e200002");

        JsonArray points = JsonParser.parseString(encrypted(server.take("/api/v2/history/upload"))
                .get("chartData").getAsString()).getAsJsonArray();
        encrypted(server.take("/api/v2/trip/upload"));
        // The first point's t must be below 10^10, which a current time only is when counted in
        // seconds.
        assertTrue(points.size() > 0 && points.get(0).getAsJsonObject().get("t").getAsLong() < 10_000_000_000L);
        idleUntil(() -> HistoryUploadDao.getInstance().queryNotUploaded().isEmpty()
                && TripDao.getInstance().getUnuploadedRecords().isEmpty());
    }

    @Test
    public void aTripClosedOnTheRoadIsRetriedIfItsUploadFails() throws Exception {
        server.answer("/api/v2/trip/upload", 500, "");
        RecordingLink link = RecordingLink.connect(MAC, "Battery Monitor", false);
        // Set when the live status leaves "no reading" (4): the car is on the road.
        BleUtils.tripMode = true;
        // With trip mode on, the downloaded records close a trip whose upload is tried at once.
        // The 500 leaves it pending, and once the server answers 200 the next broadcast sends it
        // again.
        downloadHistory(link, "000002", "4b000001" + "4e200002");
        server.take("/api/v2/trip/upload");
        assertEquals(1, TripDao.getInstance().getUnuploadedRecords().size());

        server.answer("/api/v2/trip/upload", 200, "{}");
        networkComesBack();
        encrypted(server.take("/api/v2/trip/upload"));
        idleUntil(() -> TripDao.getInstance().getUnuploadedRecords().isEmpty());
    }

    @Test
    public void aRefusedMacCheckTellsTheMonitorAndTheUser() throws Exception {
        RecordingLink link = RecordingLink.connect(MAC, "Battery Monitor", false);
        // Status 100 for this MAC starts a checkMac call to deviceInterface. The reply counts as a
        // refusal, so e501 must go to the monitor, notification 4 must be posted, and genuine_list
        // must stay empty.
        service.onStatus(100, MAC);

        VendorServer.Call check = server.take("/v1/deviceInterface");
        assertEquals("checkMac", check.form.get("method"));
        assertEquals(MAC, check.form.get("mac"));
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        idleUntil(() -> link.commands.contains("e501") && shadowOf(notifications).getNotification(4) != null);
        assertEquals("[]", SharedPrefs.getInstance().getString("genuine_list", "[]"));
    }

    @Test
    public void aMacCheckReplyWithoutACodeIsARefusal() throws Exception {
        RecordingLink link = RecordingLink.connect(MAC, "Battery Monitor", false);
        // Calls the private reply handler directly with a body that has msg but no code. It must
        // be handled like a refusal: e501 goes out and genuine_list stays empty.
        ReflectionHelpers.callInstanceMethod(service, "handleGenuineResponse",
                ReflectionHelpers.ClassParameter.from(String.class, MAC),
                ReflectionHelpers.ClassParameter.from(String.class, "{\"msg\":\"busy\"}"));

        idleUntil(() -> link.commands.contains("e501"));
        assertEquals("[]", SharedPrefs.getInstance().getString("genuine_list", "[]"));
    }

    private static void storeBattery(int version) {
        // Makes MAC the last connected monitor and stores its info with the given version, which
        // the version query later sends as vm.
        BleUtils.saveLastMac(MAC);
        BatteryInfo info = new BatteryInfo();
        info.batteryMac = MAC;
        info.bleName = "Battery Monitor";
        info.version = version;
        BatteryInfoDao.getInstance().saveBatteryInfo(MAC, info, true);
    }

    @Test
    public void theImageFlagAsksForNewFirmwareAndSendsTheBatteryInfo() throws Exception {
        EventBus.getDefault().register(this);
        // The server offers an image numbered 8 for batterymonitor2, and the returned url is what
        // the 20018 message must carry.
        String image = server.addFirmware("batterymonitor2", 8, new byte[]{1, 2, 3});
        RecordingLink link = RecordingLink.connect(MAC, "Battery Monitor", false);
        storeBattery(7);
        service.requestBleVersion();
        // The image-flag frame on the OTA channel must send vflag B and vm 7 to versionInterface,
        // then upload the device info.
        link.notifyOta(service, "03000010");

        Map<String, String> query = server.take("/v1/versionInterface").form;
        assertEquals("B", query.get("vflag"));
        assertEquals("7", query.get("vm"));
        assertEquals("batterymonitor2", query.get("ptype"));
        encrypted(server.take("/api/v2/userDevice/upload"));
        idleUntil(() -> !upgrades.isEmpty());
        assertEquals(image, ((FirmUpResponse.DataBean) upgrades.get(0)).url);
    }

    @Test
    public void theVersionReplySendsTheDeviceInfoAndAsksForFirmware() throws Exception {
        RecordingLink link = RecordingLink.connect(MAC, "Battery Monitor", true);
        storeBattery(0);
        // The version reply on a new-protocol link must report firmware 7 in uploadMacInfo, query
        // firmware for ptype bm2ch852, upload the device info, and store version 7 over the stored
        // 0.
        link.notify(service, "fefee500000007");

        Map<String, String> info = server.take("/v1/deviceInterface").form;
        assertEquals("uploadMacInfo", info.get("method"));
        assertEquals("7", info.get("firmwareVersion"));
        assertEquals("Battery Monitor", info.get("typePrefix"));
        assertEquals("bm2ch852", server.take("/v1/versionInterface").form.get("ptype"));
        encrypted(server.take("/api/v2/userDevice/upload"));
        assertEquals(7, BatteryInfoDao.getInstance().getBatteryInfo(MAC).version);
    }

    /** Sends the FTP connection the app opens to port 21 of the named host to the fake FTP server's port. */
    @Implements(SocketClient.class)
    public static class ShadowSocketClient {
        /**
         * Static because Robolectric creates the shadow instances itself; startFtp sets it before
         * any connection is made.
         */
        static int port;
        @RealObject
        private SocketClient real;

        @Implementation
        public void connect(String host) throws IOException {
            // Keeps the host the app asked for and replaces only the port with the one the FTP
            // server listens on.
            real.connect(host, port);
        }
    }

    /** Stands in for the vendor's log FTP server, and answers the log check with its address. */
    private FakeFtpServer startFtp() throws Exception {
        FakeFtpServer ftp = new FakeFtpServer();
        // Port 0 lets the system choose a free port, read back once the server has started.
        ftp.setServerControlPort(0);
        ftp.addUserAccount(new UserAccount("bm2", "secret", "/logs"));
        UnixFakeFileSystem files = new UnixFakeFileSystem();
        files.add(new DirectoryEntry("/logs"));
        ftp.setFileSystem(files);
        // Counting QUIT tells the test the client has closed its session before it reads the
        // stored file.
        ftp.setCommandHandler(CommandNames.QUIT, new QuitCommandHandler() {
            @Override
            protected void handle(Command command, Session session) {
                super.handle(command, session);
                ftpQuits.incrementAndGet();
            }
        });
        ftp.start();
        // start returns before the server is listening, so the port is read only once isStarted is
        // true.
        idleUntil(ftp::isStarted);
        ShadowSocketClient.port = ftp.getServerControlPort();
        // The vendor server answers the log check with this host, account and directory.
        server.offerLogAccount("127.0.0.1", "bm2", "secret", "/logs");
        // The log file of this monitor, as BleService names it on connecting.
        LogUtils.getConfig().setFilePrefix(MAC + "_BM2_android");
        // One known line that must appear in the uploaded file.
        LogUtils.i("today's log line");
        return ftp;
    }

    private String uploadedLog(FakeFtpServer ftp) throws Exception {
        // Waits for the first QUIT, then reads the only file in /logs. The FTP server is stopped
        // whether or not the read succeeds.
        idleUntil(() -> ftpQuits.get() == 1);
        FileEntry log = (FileEntry) ftp.getFileSystem().listFiles("/logs").get(0);
        assertTrue(log.getName().startsWith(MAC + "_BM2_android_"));
        try (InputStream in = log.createInputStream()) {
            return new String(in.readAllBytes());
        } finally {
            ftp.stop();
        }
    }

    @Test
    @Config(instrumentedPackages = "org.apache.commons.net", shadows = ShadowSocketClient.class)
    public void afterFeedbackTheLogsGoUpOverFtp() throws Exception {
        FakeFtpServer ftp = startFtp();
        BleUtils.saveLastMac(MAC);
        // Event 20030 alone must report the last saved MAC to deviceInterface and upload its log.
        EventBus.getDefault().post(new BMMessage<>(20030));

        assertEquals(MAC, server.take("/v1/deviceInterface").form.get("mac"));
        assertTrue(uploadedLog(ftp).contains("today's log line"));
    }

    @Test
    @Config(instrumentedPackages = "org.apache.commons.net", shadows = ShadowSocketClient.class)
    public void aDisconnectSendsTodaysLogAndTheLastReading() throws Exception {
        FakeFtpServer ftp = startFtp();
        RecordingLink link = RecordingLink.connect(MAC, "Battery Monitor", false);
        link.notify(service, "f54e21550010002");
        // The first reading's own upload is taken first, so the batteryTest request after
        // onStatus(-99) is the one the disconnect sent.
        server.take("/api/v2/batteryTest/upload");
        service.onStatus(-99, MAC);

        encrypted(server.take("/api/v2/batteryTest/upload"));
        assertEquals("checkLogDev", server.take("/v1/deviceInterface").form.get("method"));
        assertTrue(uploadedLog(ftp).contains("today's log line"));
        // The disconnect must also clear latestVoltTest after sending it.
        assertNull(BleService.latestVoltTest);
    }

    @Test
    @Config(instrumentedPackages = "org.apache.commons.net", shadows = ShadowSocketClient.class)
    public void aLogFileTheServerRefusesFailsTheWholeUpload() throws Exception {
        FakeFtpServer ftp = startFtp();
        // A directory named first.txt in /logs makes the server refuse that file, so uploadFiles
        // must return false for the whole list even though second.txt could go up.
        ftp.getFileSystem().add(new DirectoryEntry("/logs/first.txt"));
        File first = new File(RuntimeEnvironment.getApplication().getFilesDir(), "first.txt");
        File second = new File(RuntimeEnvironment.getApplication().getFilesDir(), "second.txt");
        assertTrue(first.createNewFile() && second.createNewFile());

        FtpClientManager manager = FtpClientManager.getInstance();
        // Drives FtpClientManager directly with the same account, without the service: configure,
        // connect, upload, disconnect.
        manager.configure("127.0.0.1", "bm2", "secret", "/logs");
        manager.connect();
        assertFalse(manager.uploadFiles(Arrays.asList(first, second)));
        manager.disconnect();
        ftp.stop();
    }
}
