/*
 * Runs the start path under Robolectric, with native graphics at a fixed phone size, so the saved
 * screens hold real pixels. launch builds StartActivity from a launcher intent and, on a first
 * start, checks the notification permission request. The tests then answer the privacy dialog,
 * follow its links, or skip the dialog by storing first_tip_privacy beforehand. Started activities
 * and services are taken one at a time from the application shadow's queue, so each check consumes
 * the intent it looks at. MainActivity is built from the very intent StartActivity started.
 */
package com.dc.battery.monitor2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.SPUtils;
import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.ble.BleService;
import com.google.android.material.tabs.TabLayout;
import com.qiyukf.unicorn.api.Unicorn;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The start path, the way Android starts the app: MyApp, then the launcher StartActivity, then
 * MainActivity. The first test is the README's start command; it also saves what the screens show
 * to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    /**
     * Each test gets a new application, so this field is read again for every test instance.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void agreeingOpensMainActivityWithItsTabsAndBleService() throws Exception {
        StartActivity start = launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // Saved before answering, while the privacy dialog is still on screen.
        save(privacy.getWindow().getDecorView(), "1-privacy");
        // Agreeing finishes StartActivity, stores the flag and initialises the SDKs.
        privacy.findViewById(R.id.positive).performClick();
        assertTrue(start.isFinishing());
        assertTrue(SPUtils.getInstance().getBoolean("first_tip_privacy"));
        // Unicorn's init can finish off the main thread, so the loop waits up to 100 times 20 ms
        // (two seconds) and stops as soon as init is done. The assert below still fails if it
        // never is.
        for (int i = 0; i < 100 && !Unicorn.isInit(); i++) Thread.sleep(20);
        assertTrue(UMConfigure.isInit());
        assertTrue(Unicorn.isInit());

        // Building MainActivity from the started intent gives it the same extras it would get on a
        // device. nextActivity also checks that the intent targets MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextActivity(MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.app_name), ((TextView) main.findViewById(R.id.title)).getText().toString());
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getChildCount());
        for (int id : new int[]{R.id.iv_wave_bg, R.id.banner_view, R.id.ll_first_step, R.id.record_recycler}) {
            assertNotNull(main.findViewById(id));
        }
        // MainActivity must have started BleService. That intent is then used to create and start
        // the service by hand, because Robolectric only records started services and doesn't run
        // them.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BleService.class.getName(), service.getComponent().getClassName());
        BleService bleService = Robolectric.buildService(BleService.class, service).create().startCommand(0, 1).get();
        // A foreground notification shows the service went to the foreground during startCommand.
        assertNotNull(shadowOf(bleService).getLastForegroundNotification());
        save(main.getWindow().getDecorView(), "2-main");
    }

    @Test
    public void rejectingClosesTheAppAndStoresNothing() {
        StartActivity start = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.negative).performClick();
        assertTrue(start.isFinishing());
        // getBoolean gives false when nothing is stored, so this holds only if the flag was never
        // written.
        assertFalse(SPUtils.getInstance().getBoolean("first_tip_privacy"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void policyLinksOpenTheirPagesOrOnlyToastWhenOffline() {
        launch();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.text);
        // The dialog text carries exactly two clickable spans. The second is expected to open the
        // terms page, and the first is the one tried offline.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[1].onClick(text);
        Intent page = nextActivity(WebActivity.class);
        assertEquals(app.getString(R.string.term_of_service), page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").contains("terms-of-service"));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check report offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        links[0].onClick(text);
        // Idled so the toast posted by the click exists before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.tip_network_unavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void laterStartsOpenMainActivityAfterOneSecond() throws Exception {
        // With the flag already stored, no privacy dialog is shown and no permission is asked for.
        SPUtils.getInstance().put("first_tip_privacy", true);
        StartActivity start = launch();
        assertNull(ShadowDialog.getLatestDialog());
        // The wait is covered on both clocks: first a real sleep past one second, then one second
        // on the main looper. The delayed start has then run whichever clock it counts.
        Thread.sleep(1100);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        nextActivity(MainActivity.class);
        assertTrue(start.isFinishing());
    }

    @Test
    public void selectingATabShowsItsPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        ViewPager2 pages = main.findViewById(R.id.view_pager2);
        // Clicking the tab view at index 3 must move the pager to page 3.
        tabs.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pages.getCurrentItem());
        assertNotNull(main.findViewById(R.id.record_recycler));
    }

    @Test
    public void bluetoothOffAndMissingLocationPermissionArePrompted() {
        // Bluetooth off plus an ungranted location permission should raise both prompts on create.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog location = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.location_permission_message), message(location));
        location.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the last entry of the last request is checked, so other permissions may be asked
        // for in the same request.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[asked.length - 1]);
        boolean bluetoothTip = false;
        // The Bluetooth prompt need not be the latest dialog, so every shown dialog is searched.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            bluetoothTip |= app.getString(R.string.message_not_turn_on_bluetooth).equals(message(dialog));
        }
        assertTrue(bluetoothTip);
    }

    /** Launches as the launcher does; a first start also asks for the notification permission. */
    private StartActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, StartActivity.class.getName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        // The flag is unset only on a first start, which is the only case where the notification
        // permission is asked for.
        if (!SPUtils.getInstance().getBoolean("first_tip_privacy")) {
            assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(start).getLastRequestedPermission().requestedPermissions[0]);
            // Takes one started activity off the queue, so later nextActivity calls see only what
            // starts after it.
            shadowOf(app).getNextStartedActivity();
        }
        return start;
    }

    private static String message(Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        // Dialogs without the standard message view give null, which never equals a string in the
        // search for the Bluetooth prompt.
        return message == null ? null : message.getText().toString();
    }

    private Intent nextActivity(Class<?> activity) {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Fails if the next started activity is another class. An empty queue throws on
        // getComponent.
        assertEquals(activity.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void save(View view, String name) throws IOException {
        // createBitmap throws for zero width or height, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the directory the tests run in. mkdirs does nothing if the
        // directory already exists.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
