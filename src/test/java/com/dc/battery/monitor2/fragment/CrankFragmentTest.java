/*
 * Checks how CrankFragment shows stored crank tests as pages of a banner, reading each page's
 * views by index. The device is picked with BleUtils.saveLastMac, and its stored bleName selects
 * the voltage limit used to judge the lowest cranking voltage. The awaited child counts are 3 when
 * two tests are shown and 2 for one test or the placeholder. A code-20002 message makes the
 * fragment reload from CrankTestDao.
 */
package com.dc.battery.monitor2.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.Screens;
import com.dc.battery.monitor2.activity.DescriptionActivity;
import com.dc.battery.monitor2.bean.BMMessage;
import com.dc.battery.monitor2.bean.BatteryInfo;
import com.dc.battery.monitor2.bean.CrankTestResultBean;
import com.dc.battery.monitor2.database.BatteryInfoDao;
import com.dc.battery.monitor2.database.CrankTestDao;
import com.dc.battery.monitor2.ui.BMChart;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.support.BleUtils;
import app.support.DateFormatter;

@RunWith(RobolectricTestRunner.class)
public class CrankFragmentTest {
    private static final String MAC = "AA:BB:CC:DD:EE:01";

    @Before
    public void setUp() {
        BleUtils.saveLastMac(MAC);
    }

    private static void monitor(String bleName) {
        BatteryInfo info = new BatteryInfo();
        info.batteryMac = MAC;
        info.bleName = bleName;
        BatteryInfoDao.getInstance().saveBatteryInfo(MAC, info, true);
    }

    /**
     * The curve has three points with the lowest voltage in the middle, stored under the same time
     * it is keyed by.
     */
    private static void crank(long time, int status, float lowest) {
        CrankTestResultBean bean = new CrankTestResultBean();
        bean.mac = MAC;
        bean.testTime = time;
        bean.status = status;
        bean.voltage = lowest;
        bean.voltageList = Arrays.asList(12.3f, lowest, 12.1f);
        CrankTestDao.getInstance().save(MAC, time, bean);
    }

    private static ViewGroup banner(FragmentActivity activity) {
        return activity.findViewById(R.id.banner_view);
    }

    /** The text of view id on the banner's page-th page. */
    private static String text(FragmentActivity activity, int page, int id) {
        // Pages are children of the banner in display order, so page 0 is the newest test.
        return ((TextView) banner(activity).getChildAt(page).findViewById(id)).getText().toString();
    }

    @Test
    public void theTwoNewestTestsAreShownAsPages() {
        monitor("Battery Monitor");
        crank(1000L, 1, 10.5f);
        crank(3000L, 2, 9.1f);
        // Saved out of order, so the pages must be ordered by test time: 3000 first, then 2000,
        // and 1000 is left out.
        crank(2000L, 1, 10.2f);
        FragmentActivity activity = Screens.host(new CrankFragment());
        Screens.await(() -> banner(activity).getChildCount() == 3);
        assertEquals("Test time: " + DateFormatter.formatDateTimeWithSeconds(3000L), text(activity, 0, R.id.time_and_interval));
        assertEquals("Weak", text(activity, 0, R.id.tv_status));
        // Status 2 reads "Weak", and 9.10 V is flagged as too low for a lead monitor; status 1 at
        // 10.20 V reads "Good" with no flag.
        assertEquals("Lowest cranking voltage: 9.10V, too low", text(activity, 0, R.id.tv_desc));
        assertEquals(3, ((BMChart) banner(activity).getChildAt(0).findViewById(R.id.chart_view)).getLineCount());
        assertEquals("Good", text(activity, 1, R.id.tv_status));
        assertEquals("Lowest cranking voltage: 10.20V", text(activity, 1, R.id.tv_desc));
    }

    @Test
    public void lithiumMonitorJudgesAgainstItsLowerLimit() {
        monitor("Li Battery Monitor");
        crank(1000L, 1, 9.1f);
        FragmentActivity activity = Screens.host(new CrankFragment());
        Screens.await(() -> banner(activity).getChildCount() == 2);
        // The same 9.10 V carries no "too low" note for a Li Battery Monitor.
        assertEquals("Lowest cranking voltage: 9.10V", text(activity, 0, R.id.tv_desc));
    }

    @Test
    public void withoutTestsOnePlaceholderPageIsShownUntilOneArrives() {
        FragmentActivity activity = Screens.host(new CrankFragment());
        Screens.await(() -> banner(activity).getChildCount() == 2);
        // With no stored test the single page shows "--" in both fields.
        assertEquals("--", text(activity, 0, R.id.tv_desc));
        assertEquals("--", text(activity, 0, R.id.tv_status));

        crank(1000L, 1, 10.5f);
        // The test is stored first, then the message, so the reload it triggers finds the new
        // record.
        EventBus.getDefault().post(new BMMessage<>(20002, true));
        Screens.await(() -> text(activity, 0, R.id.tv_status).equals("Good"));
        assertEquals("Lowest cranking voltage: 10.50V", text(activity, 0, R.id.tv_desc));
    }

    @Test
    public void descriptionExplainsTheLimitOfThisMonitor() {
        monitor("Li Battery Monitor");
        FragmentActivity activity = Screens.host(new CrankFragment());
        Screens.await(() -> banner(activity).getChildCount() == 2);
        View page = banner(activity).getChildAt(0);
        page.findViewById(R.id.iv_description).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The captured intent is used to build DescriptionActivity, so the assertions read its
        // rendered title and text.
        DescriptionActivity description = Robolectric.buildActivity(DescriptionActivity.class, intent).setup().get();
        assertEquals("Cranking test", ((TextView) description.findViewById(R.id.title)).getText().toString());
        String limit = ((TextView) description.findViewById(R.id.tv_des)).getText().toString();
        // For a Li Battery Monitor the text is tips_cranking_desc filled in with 8.0.
        assertEquals(description.getString(R.string.tips_cranking_desc, 8.0), limit);
    }
}
