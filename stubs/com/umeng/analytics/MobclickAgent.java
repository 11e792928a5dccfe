// Stand-in for com.umeng.analytics.MobclickAgent (Umeng analytics SDK): keeps the events and page
// calls the app reports, in order, and sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {
    public enum PageMode {AUTO}

    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());
    private static PageMode pageMode = PageMode.AUTO;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onEvent(Context context, String eventId) {
        EVENTS.add(eventId);
    }

    public static void onResume(Context context) {
        EVENTS.add("onResume:" + context.getClass().getName());
    }

    public static void onPause(Context context) {
        EVENTS.add("onPause:" + context.getClass().getName());
    }
}
