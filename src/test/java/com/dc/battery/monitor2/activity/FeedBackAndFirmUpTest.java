/*
 * Exercises the feedback form and the firmware upgrade screen against a local VendorServer. Each
 * test drives a screen through Robolectric, uses server.take to read the request the app sent,
 * with its form fields, and then uses idleUntil to run the main looper until the app has handled
 * the answer. start saves a battery record for MAC with version 7 and flag A and makes it the last
 * used address, so the feedback report and the version query both carry it. The test class
 * subscribes to the EventBus and keeps the type of every BMMessage, so a test can tell whether an
 * event was posted.
 */
package com.dc.battery.monitor2.activity;

import static com.dc.battery.monitor2.testing.VendorServer.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.app.MyApp;
import com.dc.battery.monitor2.bean.BMMessage;
import com.dc.battery.monitor2.bean.BatteryInfo;
import com.dc.battery.monitor2.ble.BleService;
import com.dc.battery.monitor2.database.BatteryInfoDao;
import com.dc.battery.monitor2.testing.RecordingLink;
import com.dc.battery.monitor2.testing.VendorServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.support.BleUtils;

@RunWith(RobolectricTestRunner.class)
public class FeedBackAndFirmUpTest {
    private static final String MAC = "AA:BB:CC:DD:EE:04";
    /**
     * Firmware image served by the server and compared byte for byte with the file that the
     * monitor receives.
     */
    private static final byte[] IMAGE = {0x00, (byte) 0xFF, 0x0D, 0x0A, (byte) 0x80, 0x7F};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A copy-on-write list lets onEvent append on whichever thread EventBus delivers on while the
     * test thread reads.
     */
    private final List<Integer> events = new CopyOnWriteArrayList<>();
    private VendorServer server;

    @Before
    public void start() throws Exception {
        // Each test gets a new server, and stop closes it afterwards.
        server = new VendorServer();
        EventBus.getDefault().register(this);
        BatteryInfo info = new BatteryInfo();
        info.batteryMac = MAC;
        info.version = 7;
        info.vFlag = "A";
        BatteryInfoDao.getInstance().saveBatteryInfo(MAC, info, true);
        BleUtils.saveLastMac(MAC);
    }

    @After
    public void stop() {
        server.close();
    }

    @Subscribe
    public void onEvent(BMMessage<?> message) {
        // Only the message type is kept, which is all the tests compare.
        events.add(message.type);
    }

    /** A tap, and the frame after it (the app takes one tap per frame). */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private FeedBackActivity fillFeedback() {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        click(activity, R.id.data_question);
        ((EditText) activity.findViewById(R.id.et_question_des)).setText("Readings stop at night");
        ((EditText) activity.findViewById(R.id.et_email)).setText("user@example.com");
        return activity;
    }

    /** Picks the photo at the given address in the gallery the feedback screen opens. */
    private static void pickPhoto(FeedBackActivity activity, Uri photo) {
        click(activity, R.id.image);
        // The photo tap starts a gallery intent for a result; the shadow answers it with RESULT_OK
        // and the photo's address as data, as a real pick would.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
    }

    @Test
    public void feedbackWithAPhotoIsUploadedAndAsksForTheLogs() throws Exception {
        FeedBackActivity activity = fillFeedback();
        Uri photo = Uri.parse("content://media/external/images/media/photo.jpg");
        // Puts two bytes behind the content address so the app can read the photo;
        // aPhotoThatCanNoLongerBeReadIsLeftOut leaves this step out.
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2}));
        pickPhoto(activity, photo);
        click(activity, R.id.submit);

        Map<String, String> report = server.take("/v1/reportInterface").form;
        assertEquals("uploadReport", report.get("method"));
        assertEquals("1", report.get("reportType"));
        assertEquals("Readings stop at night", report.get("content"));
        assertEquals("user@example.com", report.get("email"));
        assertEquals(MAC, report.get("mac"));
        // The photos field holds the file name photo.jpg taken from the picked address, not the
        // whole address.
        assertEquals("photo.jpg", report.get("photos"));
        idleUntil(activity::isFinishing);
        assertEquals(app.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        // A successful upload also posts type 20030, which the failure test shows is absent when
        // the upload fails.
        assertTrue(events.contains(20030));
    }

    @Test
    public void aFailedFeedbackUploadKeepsTheFormAndItsPhotos() throws Exception {
        // The server answers uploadReport with status 500 and an empty body.
        server.answer("uploadReport", 500, "");
        FeedBackActivity activity = fillFeedback();
        Uri photo = Uri.parse("content://media/external/images/media/photo.jpg");
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2}));
        pickPhoto(activity, photo);
        click(activity, R.id.submit);

        server.take("/v1/reportInterface");
        // The failure shows only as a toast once the answer is handled, so the looper runs until
        // that toast appears.
        idleUntil(() -> app.getString(R.string.upload_feedback_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(events.contains(20030));
        // The add tile stays after the photos.
        BaseQuickAdapter<String, ?> images = ReflectionHelpers.getField(activity, "imageAdapter");
        // imageAdapter is private, so it is read by reflection; its data holds the picked photo's
        // address followed by an empty string.
        assertEquals(Arrays.asList(photo.toString(), ""), images.getData());
    }

    @Test
    public void firmUpAsksTheServerAndOffersNewerFirmware() throws Exception {
        RecordingLink.connect(MAC, "Li Battery Monitor", false);
        // Setting BleService.connected directly makes the screen treat the monitor as connected.
        BleService.connected = true;
        server.addFirmware("bm2li", 8, IMAGE);
        // Two images for two product types; the query below sends bm2li for a monitor named Li
        // Battery Monitor, so version 8 must be offered, not 9.
        server.addFirmware("batterymonitor2", 9, IMAGE);
        FirmUpActivity activity = Robolectric.buildActivity(FirmUpActivity.class).setup().get();

        Map<String, String> query = server.take("/v1/versionInterface").form;
        assertEquals(MAC, query.get("mac"));
        assertEquals("bm2li", query.get("ptype"));
        assertEquals("A", query.get("vflag"));
        // vflag and vm come from the battery record saved in start: flag A and version 7.
        assertEquals("7", query.get("vm"));
        idleUntil(() -> activity.findViewById(R.id.new_ver) != null);
        // The bm2li entry's version 8 is shown as V 8.0.
        assertEquals("V 8.0", ((TextView) activity.findViewById(R.id.new_ver)).getText().toString());
    }

    /**
     * Opens the upgrade screen directly with version, image address and file type as extras, which
     * skips the version query, and taps upgrade.
     */
    private FirmUpActivity offerFirmware(String url) {
        Intent intent = new Intent(app, FirmUpActivity.class)
                .putExtra("vm", 8f).putExtra("url", url).putExtra("fileType", "bin");
        FirmUpActivity activity = Robolectric.buildActivity(FirmUpActivity.class, intent).setup().get();
        // Idles once, so the screen's start-up work has run before the upgrade tap.
        shadowOf(Looper.getMainLooper()).idle();
        // The download's answer is handled only when the test next lets the main thread run.
        activity.findViewById(R.id.btn_upgrade).performClick();
        return activity;
    }

    @Test
    public void upgradingDownloadsTheFirmwareAndHandsItToTheMonitor() throws Exception {
        RecordingLink link = RecordingLink.connect(MAC, "Battery Monitor", false);
        BleService.connected = true;
        FirmUpActivity activity = offerFirmware(server.addFirmware("batterymonitor2", 8, IMAGE));
        // While upgrading the screen cannot be left.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // addFirmware gave the screen this image's address, and the request for its path shows the
        // download started.
        server.take("/fw/batterymonitor2_8.bin");
        idleUntil(() -> link.firmware != null);
        // The image is saved as bm2_upgrade.bin in MyApp.fileDir, and that same file is handed to
        // the link.
        assertEquals(new File(MyApp.fileDir, "bm2_upgrade.bin"), link.firmware);
        assertArrayEquals(IMAGE, Files.readAllBytes(link.firmware.toPath()));
    }

    @Test
    public void aFailedDownloadGivesTheScreenBack() throws Exception {
        RecordingLink.connect(MAC, "Battery Monitor", false);
        BleService.connected = true;
        // An image the server no longer holds.
        FirmUpActivity activity = offerFirmware("https://download.vendor.example/fw/batterymonitor2_9.bin");

        server.take("/fw/batterymonitor2_9.bin");
        idleUntil(() -> ShadowToast.showedToast(app.getString(R.string.download_failed)));
        // A failed download leaves no bm2_upgrade.bin behind, and the back key closes the screen
        // again.
        assertFalse(new File(MyApp.fileDir, "bm2_upgrade.bin").exists());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMonitorGoneWhenTheDownloadEndsGivesTheScreenBack() throws Exception {
        RecordingLink.connect(MAC, "Battery Monitor", false);
        BleService.connected = true;
        FirmUpActivity activity = offerFirmware(server.addFirmware("batterymonitor2", 8, IMAGE));
        // Clearing currentDevice after the tap but before the download ends makes the handover
        // fail, shown as upgrade_failed rather than download_failed.
        BleService.currentDevice = null;
        server.take("/fw/batterymonitor2_8.bin");
        idleUntil(() -> ShadowToast.showedToast(app.getString(R.string.upgrade_failed)));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPhotoThatCanNoLongerBeReadIsLeftOut() throws Exception {
        FeedBackActivity activity = fillFeedback();
        // No input stream is registered for this address, so reading it fails and the report is
        // sent without a photos field while its text still goes out.
        Uri photo = Uri.parse("content://media/external/images/media/gone.jpg");
        pickPhoto(activity, photo);
        click(activity, R.id.submit);

        Map<String, String> report = server.take("/v1/reportInterface").form;
        assertEquals("Readings stop at night", report.get("content"));
        assertFalse(report.containsKey("photos"));
    }
}
