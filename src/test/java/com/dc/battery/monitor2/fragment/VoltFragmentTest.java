/*
 * Robolectric tests that host VoltFragment through Screens.host and read back what its views show.
 * The fragment shows the stored result for the last saved MAC when it opens, and placeholders when
 * there is none. Results posted on the EventBus replace what is shown, and a location prompt
 * appears or hides as messages arrive. Its buttons start other screens. setUp saves MAC as the
 * last MAC before every test; each test saves any result into VoltageDao first, then hosts the
 * fragment, then posts messages or clicks. Assertions follow posts with no looper idle, so the
 * views are already updated when a post returns, except for the wave animation, which needs time.
 */
package com.dc.battery.monitor2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.Screens;
import com.dc.battery.monitor2.activity.VoltageHistoryActivity;
import com.dc.battery.monitor2.bean.BMMessage;
import com.dc.battery.monitor2.bean.BUPoint;
import com.dc.battery.monitor2.bean.VoltTestResultBean;
import com.dc.battery.monitor2.database.VoltageDao;
import com.dc.battery.monitor2.ui.CurveSurfaceView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.support.BleUtils;
import app.support.DateFormatter;

@RunWith(RobolectricTestRunner.class)
public class VoltFragmentTest {
    /**
     * The device the tests act on: setUp saves it as the last MAC and result() stamps it on every
     * result it builds.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Must run before any fragment is hosted, because the fragment loads the stored result for
        // whichever MAC is saved here.
        BleUtils.saveLastMac(MAC);
    }

    /**
     * Builds a result for MAC with a fixed test time and a three-point curve; the middle point has
     * voltage -1, which storedResultIsShownOnOpen relies on being dropped.
     */
    private static VoltTestResultBean result(int status, float voltage, int power) {
        VoltTestResultBean bean = new VoltTestResultBean();
        bean.mac = MAC;
        bean.status = status;
        bean.voltage = voltage;
        bean.batteryPower = power;
        bean.testTime = 1720516740000L;
        // Of these three points only the first and third are drawn; the third keeps index 2, so
        // the drawn points keep their positions in this list.
        bean.buPointList = Arrays.asList(new BUPoint(1720516500000L, 12.5f), new BUPoint(1720516501000L, -1),
                new BUPoint(1720516502000L, 12.6f));
        return bean;
    }

    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void storedResultIsShownOnOpen() {
        // Saved before hosting, so the result is there when the fragment's views are created.
        VoltageDao.getInstance().saveResult(MAC, result(1, 12.6f, 80));
        FragmentActivity activity = Screens.host(new VoltFragment());
        assertEquals("12.6V", text(activity, R.id.tv_voltage));
        assertEquals("80%", text(activity, R.id.tv_battery_power));
        assertEquals("Battery good", text(activity, R.id.tv_test_state));
        // The expected text is built with the same formatter the screen uses, so the check does
        // not hard-code a formatted date.
        assertEquals("Tested at " + DateFormatter.formatDateTimeWithSeconds(1720516740000L), text(activity, R.id.tv_test_time));
        CurveSurfaceView curve = activity.findViewById(R.id.curve_sfv);
        assertEquals(2, curve.getPoints().size());
        // Index 2 on the second drawn point shows that skipping the -1 point does not renumber the
        // rest.
        assertEquals(2, curve.getPoints().get(1).index);
        // The curve starts at the first point's timestamp, not at the result's test time.
        assertEquals(1720516500000L, curve.getStartTime());
    }

    @Test
    public void withoutAResultPlaceholdersAreShown() {
        // Nothing is saved for MAC here, so the fragment shows "--V" and "--" and hides the state
        // line.
        FragmentActivity activity = Screens.host(new VoltFragment());
        assertEquals("--V", text(activity, R.id.tv_voltage));
        assertEquals("--", text(activity, R.id.tv_battery_power));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_test_state).getVisibility());
    }

    @Test
    public void liveResultFromTheMonitorReplacesIt() {
        VoltageDao.getInstance().saveResult(MAC, result(1, 12.6f, 80));
        FragmentActivity activity = Screens.host(new VoltFragment());
        // A 20004 message carrying a result updates the views at once, replacing the stored 12.6 V
        // result with 11.2 V, 10 % and the status 3 text.
        EventBus.getDefault().post(new BMMessage<>(20004, result(3, 11.2f, 10)));
        assertEquals("11.2V", text(activity, R.id.tv_voltage));
        assertEquals("10%", text(activity, R.id.tv_battery_power));
        assertEquals("Battery very low", text(activity, R.id.tv_test_state));

        // Status 4 (charging) hides the percentage and turns the wave background.
        EventBus.getDefault().post(new BMMessage<>(20004, result(4, 14.1f, 90)));
        assertEquals("Fully charged", text(activity, R.id.tv_test_state));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_battery_power).getVisibility());
        // The wave background turns over time, so 1250 ms of main looper time are run before its
        // rotation is read.
        ShadowLooper.idleMainLooper(1250, TimeUnit.MILLISECONDS);
        assertTrue(activity.findViewById(R.id.iv_wave_bg).getRotation() > 0);
    }

    @Test
    public void switchingDeviceShowsTheOtherDevicesResult() {
        FragmentActivity activity = Screens.host(new VoltFragment());
        // The other device's result is saved, and that device made the last MAC, only after the
        // fragment is showing; the 20010 message with no data is what makes the fragment reload
        // for the newly saved MAC.
        VoltageDao.getInstance().saveResult("AA:BB:CC:DD:EE:02", result(2, 12.1f, 40));
        BleUtils.saveLastMac("AA:BB:CC:DD:EE:02");
        EventBus.getDefault().post(new BMMessage<>(20010, null));
        assertEquals("12.1V", text(activity, R.id.tv_voltage));
        assertEquals("Battery low", text(activity, R.id.tv_test_state));
    }

    @Test
    public void locationPromptShowsOnlyWhileLocationIsOffAndNoMonitorIsConnected() {
        // Location is switched off before hosting, so the prompt is visible from the start.
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(false);
        FragmentActivity activity = Screens.host(new VoltFragment());
        View prompt = activity.findViewById(R.id.location_ll);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        // A 20001 message carrying 100 hides the prompt even though location is still off; one
        // carrying -99 brings it back.
        EventBus.getDefault().post(new BMMessage<>(20001, 100));
        assertEquals(View.GONE, prompt.getVisibility());
        EventBus.getDefault().post(new BMMessage<>(20001, -99));
        assertEquals(View.VISIBLE, prompt.getVisibility());
        shadowOf(location).setLocationEnabled(true);
        // After location is switched on, a 20031 message with no data makes the fragment check
        // again and hide the prompt.
        EventBus.getDefault().post(new BMMessage<>(20031));
        assertEquals(View.GONE, prompt.getVisibility());
    }

    @Test
    public void locationPromptOpensTheLocationSettings() {
        FragmentActivity activity = Screens.host(new VoltFragment());
        // bt_set first opens a confirmation dialog; only its confirm button starts the location
        // settings screen.
        activity.findViewById(R.id.bt_set).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_confirm).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void historyButtonOpensTheVoltageHistory() {
        FragmentActivity activity = Screens.host(new VoltFragment());
        activity.findViewById(R.id.bt_history).performClick();
        // The main looper is idled after the click so the history screen has been started before
        // the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VoltageHistoryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
