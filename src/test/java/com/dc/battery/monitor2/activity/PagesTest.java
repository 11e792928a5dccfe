/*
 * Tests WebActivity and SoftWareActivity under Robolectric. WebActivity is opened with title and
 * url extras. The tests reach its WebView's shadow to read the last loaded address and to call the
 * installed chrome and view clients directly, which drives progress, page titles, link handling
 * and page finish without a real browser engine.
 */
package com.dc.battery.monitor2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dc.battery.monitor2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The web page and software screens. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private WebActivity openWeb(String title, String url) {
        // The title extra may be null, which untitledPageShowsTheAppNameThenThePageTitle uses.
        Intent intent = new Intent(app, WebActivity.class).putExtra("title", title).putExtra("url", url);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void webPageLoadsWithItsTitleAndProgress() {
        WebActivity activity = openWeb("FAQ", "https://example.test/faq");
        WebView view = activity.findViewById(R.id.web_view);
        assertEquals("https://example.test/faq", shadowOf(view).getLastLoadedUrl());
        assertEquals("FAQ", text(activity, R.id.title));
        ProgressBar progress = activity.findViewById(R.id.progressbar);
        // Calls the activity's chrome client as the engine would while loading, and the progress
        // bar takes on the same value.
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 60);
        assertEquals(60, progress.getProgress());
        // When the page finishes, the bar is hidden with GONE rather than INVISIBLE.
        shadowOf(view).getWebViewClient().onPageFinished(view, "https://example.test/faq");
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void untitledPageShowsTheAppNameThenThePageTitle() {
        WebActivity activity = openWeb(null, "https://example.test/");
        // With no title extra, the app name is shown until the page reports its own title.
        assertEquals(activity.getString(R.string.app_name), text(activity, R.id.title));
        WebView view = activity.findViewById(R.id.web_view);
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "Help");
        assertEquals("Help", text(activity, R.id.title));
    }

    @Test
    public void mailAndPhoneLinksOpenOtherAppsAndPagesStayInside() {
        WebActivity activity = openWeb("FAQ", "https://example.test/faq");
        WebView view = activity.findViewById(R.id.web_view);
        ShadowWebView web = shadowOf(view);
        for (String link : new String[]{"mailto:help@example.test", "tel:+4912345"}) {
            // mail and phone links return true and each starts one ACTION_VIEW intent with the
            // link as its data, read back in the order they were handled.
            assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, link));
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(link, opened.getDataString());
        }
        // An ordinary page address also returns true, but it loads in the same WebView instead of
        // starting an intent.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "https://example.test/faq/2"));
        assertEquals("https://example.test/faq/2", web.getLastLoadedUrl());
    }

    @Test
    public void backKeyWalksThePagesBeforeLeaving() {
        WebActivity activity = openWeb("FAQ", "https://example.test/faq");
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.web_view));
        // With canGoBack true, the back key steps the WebView back one page, consumes the key and
        // keeps the screen open; the back view, by contrast, closes the screen at once.
        web.setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void softwareScreenClosesWithBack() {
        SoftWareActivity activity = Robolectric.buildActivity(SoftWareActivity.class).setup().get();
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
