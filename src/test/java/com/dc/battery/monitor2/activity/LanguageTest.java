/*
 * Checks the language screen end to end. Picking a row moves the selection, and confirming stores
 * the row index under language in SharedPrefs, turns connecting back on, posts notification 110
 * and restarts MainActivity. The new MainActivity's resources use the stored language, down to its
 * first tab label.
 */
package com.dc.battery.monitor2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dc.battery.monitor2.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.support.SharedPrefs;
import bluetooth.BleManagerHolder;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private LanguageActivity open() {
        // visible attaches the window, so the RecyclerView lays out its rows and getChildAt can
        // return them.
        return Robolectric.buildActivity(LanguageActivity.class).setup().visible().get();
    }

    @Test
    public void chosenLanguageIsStoredAndTheAppRestartsInIt() {
        // Connecting starts disabled, so the later assertion shows that confirming turns it back
        // on.
        BleManagerHolder.getInstance().setEnabled(false);
        LanguageActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recycler);
        assertTrue(list.getChildAt(0).findViewById(R.id.tv).isSelected());
        // The row at index 3 is stored as 3, and the restarted MainActivity reads it back as the
        // de locale.
        list.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getChildAt(3).findViewById(R.id.tv).isSelected());
        assertFalse(list.getChildAt(0).findViewById(R.id.tv).isSelected());

        activity.findViewById(R.id.ivConfirm).performClick();
        assertEquals(3, SharedPrefs.getInstance().getInt("language", 0));
        assertTrue(activity.isFinishing());
        assertTrue(BleManagerHolder.getInstance().isConnectEnabled());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(110));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Builds MainActivity from the restart intent, so its resources reflect the stored
        // language.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("de", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        TextView voltageTab = tabs.getChildAt(0).findViewById(R.id.text);
        assertEquals("Spannung", voltageTab.getText().toString());
    }
}
