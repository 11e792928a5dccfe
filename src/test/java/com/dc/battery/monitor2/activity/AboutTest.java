/*
 * Drives the about screen under Robolectric by tapping its views and reading what follows: the
 * next started intent, the latest toast or the latest dialog. click idles the main looper after
 * each tap, so posted work has run before any assertion. Tapping R.id.tvDC quickly opens a hidden
 * menu, which pickFromMenu reaches and then picks by position. Item 0 runs a self-check over a
 * RecordingLink, item 1 exports a month of crank results as an .xls workbook, and item 2 loads
 * sample data and restarts MainActivity.
 */
package com.dc.battery.monitor2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.Screens;
import com.dc.battery.monitor2.app.MyApp;
import com.dc.battery.monitor2.bean.BMMessage;
import com.dc.battery.monitor2.bean.CrankTestResultBean;
import com.dc.battery.monitor2.ble.BleService;
import com.dc.battery.monitor2.database.BatteryInfoDao;
import com.dc.battery.monitor2.database.CrankTestDao;
import com.dc.battery.monitor2.database.TripDao;
import com.dc.battery.monitor2.database.VoltageDao;
import com.dc.battery.monitor2.testing.RecordingLink;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import app.support.BleUtils;
import jxl.Workbook;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Moves the shadow clock ten seconds forward before any tap, so the tap timing that
        // pickFromMenu depends on starts from a clock well past zero.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
    }

    /**
     * setup runs create, start and resume, so the returned activity is already showing its views.
     */
    private AboutActivity open() {
        return Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    /**
     * Idles the main looper after the tap, so toasts, dialogs and intents that the click handler
     * posts exist before the test looks for them.
     */
    private void click(AboutActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Removes and returns the oldest unread intent started from the application, or null when none
     * is queued; offlineOrWithoutAStoreOnlyATipIsShown relies on the null.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void showsTheAppVersion() {
        AboutActivity activity = open();
        // Compares the full shown text, so the wording around the version number is checked as
        // well as the number.
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.versionApp)).getText().toString());
    }

    @Test
    public void rowsOpenTheirPages() {
        AboutActivity activity = open();
        click(activity, R.id.tvFaq);
        // Each tap queues one intent and next takes them in order, so the rows must be checked in
        // the order they are tapped.
        Intent faq = next();
        assertEquals("FAQ", faq.getStringExtra("title"));
        assertEquals("https://erp.vendor.example/erp/faq_co/list/YOUR_FAQ_LIST_ID/en", faq.getStringExtra("url"));
        click(activity, R.id.tvPrivacy);
        assertEquals("https://doc.vendor.example/bm2/privacy-policy/index.html", next().getStringExtra("url"));
        click(activity, R.id.tvUserAgreement);
        assertEquals("https://doc.vendor.example/bm2/terms-of-service/index.html", next().getStringExtra("url"));
        click(activity, R.id.tvFeedback);
        assertEquals(FeedBackActivity.class.getName(), next().getComponent().getClassName());
        click(activity, R.id.tvLaunchApp);
        // The store row starts a view intent on a market address for this package rather than
        // naming an activity class.
        assertEquals("market://details?id=com.dc.battery.monitor2", next().getDataString());
        click(activity, R.id.back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineOrWithoutAStoreOnlyATipIsShown() {
        AboutActivity activity = open();
        // With checkActivities on, the shadow starts only intents that some registered activity
        // resolves; nothing handles the market address, so the screen shows a tip instead.
        shadowOf(app).checkActivities(true);
        click(activity, R.id.tvLaunchApp);
        assertEquals(activity.getString(R.string.no_marketing), ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the privacy row show the network tip, and no intent is
        // queued, as the final assertNull shows.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(activity, R.id.tvPrivacy);
        assertEquals(activity.getString(R.string.network_error_tips), ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    /** Opens the hidden menu with three quick taps and picks an item. */
    private void pickFromMenu(AboutActivity activity, int item) {
        // The first tap is followed by a 1.5 second gap that breaks the run: after taps two and
        // three no alert dialog is showing, and only tap four, the third quick one, opens the
        // menu.
        click(activity, R.id.tvDC);
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        click(activity, R.id.tvDC);
        click(activity, R.id.tvDC);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        click(activity, R.id.tvDC);
        // The menu is an alert dialog whose custom area holds the ListView as its first child;
        // performItemClick takes a position and an id, and both are given the same index here.
        View content = ShadowDialog.getLatestDialog().findViewById(android.R.id.custom);
        ListView menu = (ListView) ((ViewGroup) content).getChildAt(0);
        menu.performItemClick(null, item, item);
    }

    /** The text of the latest dialog that has a message: the self-check's result. */
    private static String message() {
        // Returns null when the latest dialog has no message view or an empty one, so
        // Screens.await keeps polling until a dialog with result text appears.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null || message.getText().length() == 0 ? null : message.getText().toString();
    }

    @Test
    public void selfCheckWritesTheFiveCommandsAndShowsWhatCameBack() {
        // The link collects every command the screen writes in link.commands, which the assertions
        // below read.
        RecordingLink link = RecordingLink.connect("AA:BB:CC:DD:EE:01", "Battery Monitor");
        AboutActivity activity = open();
        pickFromMenu(activity, 0);
        // Waits for the first write before posting the reply, so the reply arrives while the check
        // is still running.
        Screens.await(() -> !link.commands.isEmpty());
        // The text posted with type 20046 appears as the last line of the result dialog, after the
        // step lines.
        EventBus.getDefault().post(new BMMessage<>(20046, "BleVer:7"));
        Screens.await(() -> message() != null);
        // Five commands in this fixed order; each one gives one Step line ending in W:true in the
        // result text below.
        assertEquals(Arrays.asList("e502", "e701", "e801", "e901", "e300000000001a"), link.commands);
        assertFalse(BleService.diagnosing);
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = "Step 1,W:true\nStep 2,W:true\nStep 3,W:true\nStep 4,W:true\nStep 5,W:true\nBleVer:7";
        assertEquals(text, message());
        // The negative button copies the result to the clipboard, with a Cmd Result: line placed
        // before the same text.
        result.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Cmd Result:\n" + text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void closingDuringTheSelfCheckEndsTheDiagnosis() {
        RecordingLink link = RecordingLink.connect("AA:BB:CC:DD:EE:01", "Battery Monitor");
        // Keeps the controller so the lifecycle can be driven to destroy while the check is still
        // running.
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        pickFromMenu(about.get(), 0);
        Screens.await(() -> !link.commands.isEmpty());
        // Destroying the screen in the middle of the check must clear BleService.diagnosing, and
        // the await waits for that.
        about.pause().stop().destroy();
        Screens.await(() -> !BleService.diagnosing);
    }

    /**
     * Saves a crank result for the address at the given time, with the bean's mac and testTime
     * matching the key it is stored under.
     */
    private static void crank(String mac, long time) {
        CrankTestResultBean crank = new CrankTestResultBean();
        crank.mac = mac;
        crank.testTime = time;
        CrankTestDao.getInstance().save(mac, time, crank);
    }

    @Test
    public void aMonthsExportHoldsThatMonthsDays() throws Exception {
        String mac = "AA:BB:CC:DD:EE:01";
        BleUtils.saveLastMac(mac);
        // A month of another length than this one: January, or February when this one has 31 days.
        Calendar day = Calendar.getInstance();
        // Calendar months count from zero, so month is 0 or 1, and that same value is the index of
        // the grid cell tapped below.
        int month = day.getActualMaximum(Calendar.DAY_OF_MONTH) == 31 ? Calendar.FEBRUARY : Calendar.JANUARY;
        day.set(day.get(Calendar.YEAR), month, 1, 12, 0, 0);
        // Moves to the chosen month's last day at noon; the second record, one day later, falls on
        // the first of the following month.
        day.set(Calendar.DAY_OF_MONTH, day.getActualMaximum(Calendar.DAY_OF_MONTH));
        crank(mac, day.getTimeInMillis());
        day.add(Calendar.DAY_OF_MONTH, 1);
        crank(mac, day.getTimeInMillis());
        AboutActivity activity = open();
        // Item 1 opens a month picker; the cell at index month in its picker_grid is tapped to
        // pick the month built above.
        pickFromMenu(activity, 1);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.picker_grid)).getChildAt(month).performClick();
        // The export ends by starting an activity, so the .xls file in MyApp.fileDir is read only
        // after that start is queued.
        Screens.await(() -> shadowOf(app).peekNextStartedActivity() != null);

        File[] reports = MyApp.fileDir.listFiles((dir, name) -> name.endsWith(".xls"));
        Workbook workbook = Workbook.getWorkbook(reports[0]);
        // The second sheet's row count is the measure, and the record dated the day after the
        // month must not raise it.
        assertEquals(3, workbook.getSheet(1).getRows());
        workbook.close();
    }

    @Test
    public void selfCheckWithoutAMonitorSaysSo() {
        AboutActivity activity = open();
        pickFromMenu(activity, 0);
        Screens.await(() -> message() != null);
        assertEquals("No device connected", message());
    }

    @Test
    public void sampleDataIsStoredOnceAndTheAppRestartsOnIt() {
        AboutActivity activity = null;
        // Loads the sample data twice, each time on a fresh screen; the checks after the loop show
        // the second run adds no second battery or trip.
        for (int run = 0; run < 2; run++) {
            activity = open();
            pickFromMenu(activity, 2);
            // The start of MainActivity is not queued within the tap's frame, so the test waits
            // for it before taking it.
            Screens.await(() -> shadowOf(app).peekNextStartedActivity() != null);
            assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        }
        String mac = "99:99:99:99:99:99";
        // activity holds the second run's screen, which closes after starting MainActivity.
        assertTrue(activity.isFinishing());
        assertEquals(1, BatteryInfoDao.getInstance().getAllBatteries().size());
        assertEquals(mac, BleUtils.getLastMac());
        assertEquals("Battery Monitor", BatteryInfoDao.getInstance().getBleName(mac));
        // The sample voltage must match exactly, with no tolerance.
        assertEquals(13.25f, VoltageDao.getInstance().getResultByMac(mac).voltage, 0f);
        assertEquals(1, TripDao.getInstance().getRecordsByMac(mac).size());
    }
}
